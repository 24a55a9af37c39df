/*
 * Test fixture: builds a known data set and deploys device policy 41 through the configuration
 * API, so tests can read the generated policy file. setUp must run before deploy. setUp resets the
 * database, starts the server, clears old collection metadata folders and then inserts the rows.
 * After deploy, the read helpers parse the first policy and its excluded users from the
 * collection's JSON file.
 */
package com.me.smp.dcm;

import com.adventnet.persistence.DataAccess;
import com.adventnet.sym.server.config.ConfigHandlerCore;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.server.factory.ConfigAPIFactory;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

// Test helper: group 31 (computer 11, domain SALES), user group 32 (u1, u2), Windows device policy 41.
public class CollectionFixture {

    public static void setUp() throws Exception {
        // The reset comes first so that the fixed IDs below do not clash with rows from an earlier
        // test.
        TestDB.reset();
        DCMServer.init();
        // Removes the client-data metadata folders left by earlier runs, so a test sees only the
        // files its own deploy writes.
        new ConfigHandlerCore().deleteCollectionMetaDataFolders(List.of(SyMUtil.getInstallationDir() + "/client-data"));
        TestDB.insert("Resource", "RESOURCE_ID", 11L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1);
        for (Long user : new Long[]{21L, 22L}) {
            // Users 21 and 22 get the names u1 and u2, the name number being the ID less 20.
            TestDB.insert("Resource", "RESOURCE_ID", user, "NAME", "u" + (user - 20), "RESOURCE_TYPE", 2);
        }
        // Group type 1 holds computer 11, and type 2 holds the two users.
        group(31L, 1, 11L);
        group(32L, 2, 21L, 22L);
        policy(41L, 1L, 6);
    }

    public static void group(Long groupId, int groupType, Long... members) throws Exception {
        // Each group is also a Resource of type 101 owned by customer 1.
        TestDB.insert("Resource", "RESOURCE_ID", groupId, "NAME", "g" + groupId, "RESOURCE_TYPE", 101, "CUSTOMER_ID", 1L);
        TestDB.insert("CustomGroup", "RESOURCE_ID", groupId, "GROUP_TYPE", groupType, "GROUP_CATEGORY", 1);
        for (Long member : members) {
            TestDB.insert("CustomGroupMemberRel", "GROUP_RESOURCE_ID", groupId, "MEMBER_RESOURCE_ID", member);
        }
    }

    public static void policy(Long policyId, Long customerId, int disabledDevices) throws Exception {
        TestDB.insert("Policy", "POLICY_ID", policyId, "POLICY_TYPE", "Device", "STATUS", 2, "PLATFORM_ID", 1);
        TestDB.insert("PolicyToCustomerRel", "POLICY_ID", policyId, "CUSTOMER_ID", customerId);
        TestDB.insert("DevicePolicy", "POLICY_ID", policyId, "DISABLED_DEVICES", disabledDevices);
    }

    public static Long deploy() throws Exception {
        // Deploys policy 41 and returns the collectionId taken from the deployment's result
        // properties.
        return (Long) deploy(41L).get("collectionId");
    }

    public static Properties deploy(Long policyId) throws Exception {
        ConfigCollection collection = new ConfigCollection();
        collection.configId = 1010;
        collection.customerId = 1L;
        collection.platform = 1;
        // The collection targets group 31, and user group 32 goes in the configuration details
        // next to the policy ID.
        collection.targetData = "{\"cgList\":[31]}";
        collection.configDetails = Map.of("POLICY_ID", List.of(policyId), "USER_RESOURCE_ID", List.of(32L));
        ConfigAPIFactory api = SMPAPIFactoryProvider.getConfigAPI();
        // Builds the properties for an "add" action, then persists and deploys the collection in
        // one call.
        return api.persistAndDeployCollection(api.constructSingleConfigProps(collection, "add", 1L));
    }

    public static String policyFile(Long collectionId) {
        return DCMetaDataUtil.getInstance().getXMLFilePathForColln(1L, collectionId, "device-control-policy.json");
    }

    public static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    public static Object value(String table, String column) throws Exception {
        return DataAccess.get(table, null).getFirstValue(table, column);
    }

    public static JSONObject policy(Long collectionId) throws Exception {
        // Only the first entry of the file's "policy" array is returned.
        return new JSONObject(read(policyFile(collectionId))).getJSONArray("policy").getJSONObject(0);
    }

    public static List<Object> users(Long collectionId) throws Exception {
        List<Object> users = policy(collectionId).getJSONArray("exclude_user").toList();
        // Sorting with a null comparator uses natural order, so assertions do not depend on the
        // order of users in the file.
        users.sort(null);
        return users;
    }
}
