/*
 * Opens module views through ViewRenderer.openView with request parameters from TestView.context
 * and checks which rows their view actions select. Each test fills TestDB through the helpers
 * whitelist and policy, then compares the flattened column values returned by open.
 */
package com.me.smp.dcm.core.view.action;

import com.adventnet.client.view.web.ViewRenderer;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class ViewActionsTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    // the view opened with the parameters as name, value pairs: the given columns of each row
    private static List<Object> open(String viewName, String[] columns, String... parameters) throws Exception {
        List<Object> values = new ArrayList<>();
        // Rows are flattened column by column, so n rows of k columns give n times k values in row
        // order.
        for (Map<String, Object> row : ViewRenderer.openView(viewName, TestView.context(viewName, parameters).getRequest())) {
            for (String column : columns) {
                values.add(row.get(column));
            }
        }
        return values;
    }

    private static Object whitelist(String name, Object policyId, long... devices) throws Exception {
        // System.nanoTime grows within one JVM, so each whitelist created later has a larger
        // MODIFIED_TIME.
        Object id = TestDB.insert("WhitelistDetails", "WHITELIST_NAME", name, "MODIFIED_TIME", System.nanoTime()).get("WHITELIST_ID");
        TestDB.insert("PolicyToWhitelistRel", "POLICY_ID", policyId, "WHITELIST_ID", id);
        for (long device : devices) {
            TestDB.insert("WhitelistToDevice", "WHITELIST_ID", id, "DEVICE_INSTANCE_ID", device);
        }
        // Returns the generated WHITELIST_ID so a test can link the whitelist to more policies.
        return id;
    }

    @Test
    public void appliedWhiteListView() throws Exception {
        Object policy = TestDB.insert("Policy", "POLICY_NAME", "USB").get("POLICY_ID");
        Object other = TestDB.insert("Policy", "POLICY_NAME", "Other").get("POLICY_ID");
        Object usb = whitelist("usb", policy, 1L, 2L, 3L);
        whitelist("phones", policy, 4L);
        whitelist("printers", other, 5L, 6L);
        // usb is also linked to the other policy. The view for policy still lists only phones and
        // usb, with phones first because it was created later, and usb's count stays 3; printers
        // belongs only to other.
        TestDB.insert("PolicyToWhitelistRel", "POLICY_ID", other, "WHITELIST_ID", usb);
        // the most recently modified first
        assertEquals(Arrays.asList("phones", 1L, "usb", 3L), open("AppliedWhiteListView", new String[]{"WhitelistDetails.WHITELIST_NAME", "DEVICE_COUNT"}, "pid", policy.toString()));
    }

    // a device policy on filter 7 through collection (and config data) id collection; its resources
    // as resource id, ResourcePolicy status pairs
    private static void policy(String name, int status, long collection, long... resources) throws Exception {
        Object id = TestDB.insert("Policy", "POLICY_NAME", name, "POLICY_TYPE", "Device", "STATUS", status).get("POLICY_ID");
        // The collection id is reused as the config data id, which links policy, config data and
        // collection.
        TestDB.insert("CFGDataToPolicy", "CONFIG_DATA_ID", collection, "POLICY_ID", id);
        TestDB.insert("CfgDataToCollection", "CONFIG_DATA_ID", collection, "COLLECTION_ID", collection);
        TestDB.insert("FilterToCollection", "FILTER_ID", 7L, "COLLECTION_ID", collection);
        // Resources come as id, status pairs, so the array must have even length, or index + 1
        // runs past its end.
        for (int index = 0; index < resources.length; index += 2) {
            TestDB.insert("CollnToResources", "COLLECTION_ID", collection, "RESOURCE_ID", resources[index]);
            TestDB.insert("ResourcePolicy", "RESOURCE_ID", resources[index], "POLICY_ID", id, "STATUS_ID", resources[index + 1]);
        }
    }

    @Test
    public void cgPolicySummaryView() throws Exception {
        TestDB.insert("Resource", "RESOURCE_ID", 50L, "NAME", "Sales", "RESOURCE_TYPE", 101, "CUSTOMER_ID", 1L);
        TestDB.insert("CustomGroup", "RESOURCE_ID", 50L, "GROUP_TYPE", 1, "GROUP_CATEGORY", 1);
        // Filter 7 ties group 50 to every collection that policy puts on the same filter.
        TestDB.insert("FilterToCustomGroupRel", "FILTER_ID", 7L, "GROUP_RESOURCE_ID", 50L);
        for (long pc = 101; pc <= 103; pc++) {
            TestDB.insert("Resource", "RESOURCE_ID", pc, "NAME", "pc" + pc, "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        }
        // 201 is a user, not a computer; drafts are not shown
        TestDB.insert("Resource", "RESOURCE_ID", 201L, "NAME", "jdoe", "RESOURCE_TYPE", 2, "CUSTOMER_ID", 1L);
        // Block USB targets 101, 102, 103 and the user 201, with statuses 1, 1, 3 and 1. Its
        // expected device count is 3, which leaves out the user, and its applied count of 2
        // matches the two computers with status 1.
        policy("Block USB", 2, 1001L, 101, 1, 102, 1, 103, 3, 201, 1);
        policy("Allow phones", 2, 1002L, 101, 2);
        policy("Draft", 0, 1003L, 101, 1);
        String[] columns = {"Policy.POLICY_NAME", "DEVICE_COUNT", "APPLIED_COUNT", "DEPLOYED_STATUS"};
        List<Object> rows = open("DCPCGPolicySummaryView", columns, "customGroupId", "50");
        // Two policies times four columns; the Draft policy with STATUS 0 gives no row.
        assertEquals(8, rows.size());
        // indexOf finds the policy's name in the flat list and the next four values are its row,
        // so the check does not depend on row order.
        assertEquals(Arrays.asList("Block USB", 3L, 2L, "In progress"), rows.subList(rows.indexOf("Block USB"), rows.indexOf("Block USB") + 4));
        // The only computer has status 2, so the applied count comes back null rather than 0 and
        // the status reads Yet to apply.
        assertEquals(Arrays.asList("Allow phones", 1L, null, "Yet to apply"), rows.subList(rows.indexOf("Allow phones"), rows.indexOf("Allow phones") + 4));
        // a login limited to another group sees none of this group's policies
        TestDB.insert("LoginToCustomGroup", "LOGIN_ID", 1L, "GROUP_RESOURCE_ID", 51L);
        assertEquals(0, open("DCPCGPolicySummaryView", columns, "customGroupId", "50").size());
    }
}
