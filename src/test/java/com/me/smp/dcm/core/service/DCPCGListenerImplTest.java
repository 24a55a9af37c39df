/*
 * Checks that changes to custom group 31 made through DCMCGAPIController reach the device
 * collection deployed for it, and how DCPCgServiceUtil reports the group's use. CollectionFixture
 * builds the group and its collection. setUp adds computers and a member before
 * CollectionFixture.deploy, and the tests then read CollnToResources, the collection's VERSION and
 * the usage details.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.persistence.DataAccess;
import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.webclient.api.util.APIRequest;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.controller.DCMCGAPIController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DCPCGListenerImplTest {

    private DCMCGAPIController controller = new DCMCGAPIController();

    // Group 31 holds computers 11 and 12 when its device collection is deployed; 13 is not in it.
    @Before
    public void setUp() throws Exception {
        CollectionFixture.setUp();
        for (Long computer : new Long[]{11L, 12L, 13L}) {
            // Resource rows are inserted only for 12 and 13; computer 11's Resource row is left to
            // CollectionFixture.setUp, while all three get a Computer row.
            if (computer > 11L) {
                TestDB.insert("Resource", "RESOURCE_ID", computer, "NAME", "pc" + computer, "RESOURCE_TYPE", 1);
            }
            TestDB.insert("Computer", "RESOURCE_ID", computer, "OS_PLATFORM", 1);
        }
        // Added before deploy so that 12 is among the deployed targets.
        TestDB.insert("CustomGroupMemberRel", "GROUP_RESOURCE_ID", 31L, "MEMBER_RESOURCE_ID", 12L);
        CollectionFixture.deploy();
    }

    @After
    public void tearDown() {
        // Clears the role set by usageCountsDevicePoliciesForReaders so later tests run without
        // it.
        System.clearProperty("dcm.roles");
    }

    /**
     * Every request comes from login 1 and carries one group parameter plus the member ids as a
     * JSON array.
     */
    private static APIRequest request(String key, Object value, Object... memberIds) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("loginid", "1");
        parameters.put(key, value);
        parameters.put("memberids", new JSONArray(memberIds));
        return new APIRequest(parameters);
    }

    private static List<Object> targets() throws Exception {
        // Reads all CollnToResources rows whatever their collection; sorting them in natural order
        // keeps the comparisons independent of row order.
        List<Object> targets = DBUtil.getColumnValuesAsList(DataAccess.get("CollnToResources", null).getRows("CollnToResources"), "RESOURCE_ID");
        targets.sort(null);
        return targets;
    }

    @Test
    public void groupMemberChangesUpdateCollectionTargets() throws Exception {
        assertEquals(List.of(11L, 12L), targets());
        // Adding 13 answers 201, makes 13 a target and raises the collection's VERSION to 2.
        assertEquals(201, controller.addMembersToCG(request("group_id", "31", 13L)).get("response_code"));
        assertEquals(List.of(11L, 12L, 13L), targets());
        assertEquals(2, CollectionFixture.value("Collection", "VERSION"));
        assertEquals(201, controller.removeMembersFromCG(request("group_id", "31", 11L)).get("response_code"));
        assertEquals(List.of(12L, 13L), targets());
    }

    @Test
    public void groupDeletedRemovesItsDeviceCollection() throws Exception {
        // Deleting the group answers an empty JSON object and leaves no Collection,
        // FilterToCustomGroupRel or CollnToResources row.
        assertEquals("{}", controller.deleteCustomGroup(request("groupids", new JSONArray("[31]"))).toString());
        assertEquals(0, TestDB.count("Collection", null) + TestDB.count("FilterToCustomGroupRel", null) + TestDB.count("CollnToResources", null));
    }

    @Test
    public void usageCountsDevicePoliciesForReaders() throws Exception {
        // Group 31 is used by one device policy, which gives the count in brackets, while group 32
        // gets the bare name. With dcm.roles set to Settings_Admin alone, no details are returned
        // for 31.
        assertEquals("Device Control(1)", displayName(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(31L)));
        assertEquals("Device Control", displayName(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(32L)));
        System.setProperty("dcm.roles", "Settings_Admin");
        assertNull(DCPCgServiceUtil.getInstance().getCGUsageInModuleDetails(31L));
    }

    private static Object displayName(CGUsageModuleDetails usage) throws Exception {
        // displayName is read straight from the declared field through reflection; setAccessible
        // lets the test read it even if it is not public.
        Field field = CGUsageModuleDetails.class.getDeclaredField("displayName");
        field.setAccessible(true);
        return field.get(usage);
    }
}
