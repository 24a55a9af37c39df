/*
 * Tests DCMController and DCMConfigImplement against a collection that CollectionFixture deploys
 * before each test. They check the policy, users and domain XML written on deploy and removed on
 * delete, a deploy that fails because its policy is refused, a version bump that regenerates the
 * user list, and the removal of user group and policy mappings.
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;
import static com.me.smp.dcm.CollectionFixture.value;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DCMControllerTest {

    private DCMController controller = new DCMController();
    private Long collectionId;

    @Before
    public void setUp() throws Exception {
        CollectionFixture.setUp();
        collectionId = CollectionFixture.deploy();
    }

    @Test
    public void deployWritesFilesDeleteRemovesThem() throws Exception {
        // Path of the computer metadata XML for customer 1 and domain SALES, which must mention
        // the collection after deploy and no longer mention it after delete.
        String windowsXML = DCMetaDataUtil.getInstance().getXMLFilePathForDomain(1L, "SALES", "DCMComputerMetaData.xml");
        // The fixture's deployment targets policy 41 and users u1 and u2.
        assertEquals(41L, CollectionFixture.policy(collectionId).getLong("id"));
        assertEquals(List.of("u1", "u2"), CollectionFixture.users(collectionId));
        assertTrue(CollectionFixture.read(windowsXML).contains("COLLECTION_ID=\"" + collectionId + "\""));
        new DCMConfigImplement().deleteCollection(collectionId);
        for (String table : new String[]{"Collection", "CFGDataToPolicy"}) {
            assertEquals(table, 0, TestDB.count(table, null));
        }
        // Deleting the collection removes the folder that held its policy file, not just the file.
        assertFalse(new File(CollectionFixture.policyFile(collectionId)).getParentFile().exists());
        assertFalse(CollectionFixture.read(windowsXML).contains("COLLECTION_ID"));
    }

    @Test
    public void aPolicyTheStoreRejectsFailsTheDeploy() throws Exception {
        // Policy 99 does not exist, so its row is refused.
        assertNull(CollectionFixture.deploy(99L));
        // Only the mapping row from the deploy in setUp remains, so the failed deploy left no row
        // behind.
        assertEquals(1, TestDB.count("CFGDataToPolicy", null));
    }

    @Test
    public void newVersionRewritesJsonNamingEachUserOnce() throws Exception {
        // Adds group 33 and an exclusion row for it; after the update the user list still names u1
        // and u2 exactly once each.
        CollectionFixture.group(33L, 2, 21L);
        TestDB.insert("PolicyToExcludedUser", "POLICY_CONFIG_DATA_ID", value("CFGDataToPolicy", "POLICY_CONFIG_DATA_ID"), "USER_RESOURCE_ID", 33L);
        controller.updateVersionsAndGenerateXml(new ArrayList<>(List.of(collectionId)));
        // One update moves the collection from its first version to VERSION 2.
        assertEquals(2, value("Collection", "VERSION"));
        assertEquals(List.of("u1", "u2"), CollectionFixture.users(collectionId));
    }

    @Test
    public void userGroupAndGroupMappingDeletes() throws Exception {
        // Removing the mapping of user group 32 for customer 1 also empties the collection's user
        // list.
        controller.deleteUserGroupMapping(32L, 1L);
        assertFalse(controller.isUserGroupMappedToCG(32L));
        assertEquals(List.of(), CollectionFixture.users(collectionId));
        assertTrue(controller.isDevicePolicyCollection(collectionId));
        // Removing the mapping of group 31 returns a bean carrying the collection ID, after which
        // the collection no longer counts as a device policy collection.
        assertEquals(collectionId, controller.deletePolicyCollectionMapping("31", "Any").getiD());
        assertFalse(controller.isDevicePolicyCollection(collectionId));
    }
}
