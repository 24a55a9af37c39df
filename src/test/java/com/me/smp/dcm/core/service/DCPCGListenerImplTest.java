package com.me.smp.dcm.core.service;

import com.adventnet.persistence.DataAccess;
import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DCPCGListenerImplTest {

    private Long collectionId;

    @Before
    public void setUp() throws Exception {
        CollectionFixture.setUp();
        collectionId = CollectionFixture.deploy();
        TestDB.insert("Resource", "RESOURCE_ID", 12L, "NAME", "pc2", "RESOURCE_TYPE", 1);
        for (Long computer : new Long[]{11L, 12L}) {
            TestDB.insert("Computer", "RESOURCE_ID", computer, "OS_PLATFORM", 1);
        }
        TestDB.insert("CollnToResources", "COLLECTION_ID", collectionId, "RESOURCE_ID", 11L, "STATUS", 12);
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.roles");
    }

    @Test
    public void groupModifiedUpdatesCollectionTargets() throws Exception {
        Properties changes = new Properties();
        changes.put("newResourceAdded", true);
        changes.put("newlyAddedResources", List.of(12L));
        changes.put("resourcesRemoved", true);
        changes.put("removedResources", List.of(11L));
        new DCPCGListenerImpl().customGroupModified(new CustomGroupEvent(31L, 1L, changes));
        assertEquals(List.of(12L), DBUtil.getColumnValuesAsList(DataAccess.get("CollnToResources", null).getRows("CollnToResources"), "RESOURCE_ID"));
        assertEquals(2, CollectionFixture.value("Collection", "VERSION"));
    }

    @Test
    public void groupDeletedRemovesItsDeviceCollection() throws Exception {
        new DCPCGListenerImpl().customGroupDeleted(new CustomGroupEvent(31L, 1L, new Properties()));
        assertEquals(0, TestDB.count("Collection", null) + TestDB.count("FilterToCustomGroupRel", null));
    }

    @Test
    public void usageCountsDevicePoliciesForReaders() throws Exception {
        assertEquals("Device Control(1)", displayName(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(31L)));
        assertEquals("Device Control", displayName(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(32L)));
        System.setProperty("dcm.roles", "Settings_Admin");
        assertNull(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(31L));
    }

    private static Object displayName(CGUsageModuleDetails usage) throws Exception {
        Field field = CGUsageModuleDetails.class.getDeclaredField("displayName");
        field.setAccessible(true);
        return field.get(usage);
    }
}
