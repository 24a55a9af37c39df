/*
 * Exercises the dashboard count, graph, column, area and multiple-bar producers against one
 * fixture database that setUp rebuilds before every test. Each helper flattens a producer result
 * into a short "label=value" string, so every assertion compares one line of text. Audit rows are
 * timed relative to the current clock, so day and hour windows stay stable whenever the suite
 * runs. The producer and argument map are instance fields, and graph tests put their arguments
 * such as graphId into that map before calling the producer.
 */
package com.me.smp.dcm.core.dashboard;

import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.core.dataprovider.dcm.TemporaryAccessDataProvider;
import com.me.smp.dcm.core.handler.TADataProcessorTest;
import com.me.smp.dcm.core.handler.temporaryaccess.TemporaryAccessHandler;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DCMDashboardProducersTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so producer and map start empty in
     * every test and a graphId put by one test never reaches another.
     */
    private DCMGraphDataProducerImpl producer = new DCMGraphDataProducerImpl();
    private HashMap<String, Object> map = new HashMap<>();

    /**
     * Customer 1: pc1, pc2, pc4 in Sales; policy 5 on pc1, pc2, Sales; its list A: devices 1, 2; B: 2, 3.
     * Files from the machine (create) 1h, 25h, 49h ago, to it (copy, move) 2h, 26h ago. pc1 blocks
     * Cruzer 3 and 2 days ago, allows Phone 1 day ago. Customer 2: pc3, a create.
     */
    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        long now = System.currentTimeMillis();
        // Each row is resource id, name and customer; only id 900 gets RESOURCE_TYPE 101, and
        // every other row gets 1.
        for (Object[] pc : new Object[][]{{101L, "pc1", 1L}, {102L, "pc2", 1L}, {103L, "pc3", 2L}, {104L, "pc4", 1L}, {900L, "Sales", 1L}}) {
            TestDB.insert("Resource", "RESOURCE_ID", pc[0], "NAME", pc[1], "RESOURCE_TYPE", pc[0].equals(900L) ? 101 : 1, "CUSTOMER_ID", pc[2]);
        }
        // Policy 5 reaches group 900 through config data 50, collection 60 and filter 70; only
        // whitelist A (11) is tied to the policy, while B (12) is left unlinked; extension group
        // Sheets holds xlsx only.
        Object[][] rows = {{"CustomGroup", "RESOURCE_ID", 900L, "GROUP_TYPE", 1, "GROUP_CATEGORY", 1}, {"Policy", "POLICY_ID", 5L},
            {"WhitelistDetails", "WHITELIST_ID", 11L, "WHITELIST_NAME", "A", "CUSTOMER_ID", 1L},
            {"WhitelistDetails", "WHITELIST_ID", 12L, "WHITELIST_NAME", "B", "CUSTOMER_ID", 1L}, {"PolicyToWhitelistRel", "POLICY_ID", 5L, "WHITELIST_ID", 11L},
            {"CFGDataToPolicy", "CONFIG_DATA_ID", 50L, "POLICY_ID", 5L}, {"CfgDataToCollection", "CONFIG_DATA_ID", 50L, "COLLECTION_ID", 60L},
            {"FilterToCollection", "FILTER_ID", 70L, "COLLECTION_ID", 60L}, {"FilterToCustomGroupRel", "FILTER_ID", 70L, "GROUP_RESOURCE_ID", 900L},
            {"FileExtnGroup", "EXTN_GROUP_ID", 20L, "EXTN_GROUP_NAME", "Sheets", "CUSTOMER_ID", 1L}, {"FileExtension", "EXTN_ID", 21L, "EXTENSION", "xlsx"},
            {"FileExtnGroupToExtn", "EXTN_GROUP_ID", 20L, "EXTN_ID", 21L}};
        for (Object[] row : rows) {
            // The first element names the table, and the rest are passed on as alternating column
            // and value arguments.
            TestDB.insert((String) row[0], Arrays.copyOfRange(row, 1, row.length));
        }
        // Each pair is resource and STATUS_ID for policy 5; pc3 belongs to customer 2 and is left
        // out of the expected deployment summary.
        for (long[] status : new long[][]{{101, 1}, {102, 3}, {103, 1}}) {
            TestDB.insert("ResourcePolicy", "RESOURCE_ID", status[0], "POLICY_ID", 5L, "STATUS_ID", status[1]);
        }
        // Each triple is member computer, whitelist and device instance; a computer of 0 adds the
        // device to list B without making any computer a group or collection member, so the group
        // ends with pc1, pc2 and pc4.
        for (long[] pair : new long[][]{{101, 11, 1}, {102, 11, 2}, {104, 12, 2}, {0, 12, 3}}) {
            TestDB.insert("WhitelistToDevice", "WHITELIST_ID", pair[1], "DEVICE_INSTANCE_ID", pair[2]);
            if (pair[0] > 0) {
                TestDB.insert("CustomGroupMemberRel", "GROUP_RESOURCE_ID", 900L, "MEMBER_RESOURCE_ID", pair[0]);
                TestDB.insert("CollnToResources", "COLLECTION_ID", 60L, "RESOURCE_ID", pair[0]);
            }
        }
        // Each row is event type, extension, hours ago and customer; the type 2 row and the
        // customer 2 row are expected to stay out of both direction counts.
        Object[][] files = {{1, "xlsx", 1, 1L}, {1, "pdf", 25, 1L}, {1, "xlsx", 49, 1L}, {8, "pdf", 2, 1L}, {7, "xlsx", 26, 1L}, {2, "pdf", 1, 1L}, {1, "pdf", 1, 2L}};
        for (Object[] file : files) {
            // For example, 25 hours becomes now minus 90000000 ms.
            TestDB.insert("FileAuditOperation", "CUSTOMER_ID", file[3], "RESOURCE_ID", 101L, "EVENT_TYPE", file[0], "EXTENSION", file[1], "EVENT_NOTIFIED_TIME", now - (Integer) file[2] * 3600000L);
        }
        // Each row is event type, device path, supported device id and days ago, converted with
        // 86400000 ms per day.
        Object[][] devices = {{1, "Cruzer", 1L, 3}, {1, "Cruzer", 1L, 2}, {0, "Phone", 32L, 1}};
        for (Object[] device : devices) {
            TestDB.insert("DeviceAuditEvents", "CUSTOMER_ID", 1L, "RESOURCE_ID", 101L, "USER_RESOURCE_NAME", "alice", "EVENT_TYPE", device[0],
                    "DEVICE_INSTANCE_PATH", device[1], "SUPPORTED_DEVICE_ID", device[2], "EVENT_TIME", now - (Integer) device[3] * 86400000L);
        }
    }

    /**
     * Reads keys and values in alternating pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException; values keep their Java types, such as Boolean and Long, and
     * are not turned into strings.
     */
    private Properties props(Object... props) {
        Properties properties = new Properties();
        for (int index = 0; index < props.length; index += 2) {
            properties.put(props[index], props[index + 1]);
        }
        return properties;
    }

    private String counts(String card, Object... props) {
        return series(new DCMCountDataProducerImpl().getCountDataArray(card, props(props)), "label", "count");
    }

    @Test
    public void fileCardsCountTheirDirectionWithinTheFilterDays() {
        String applied = "isCardFilterApplied", days = "filterValue";
        // With the filter off, the days value has no effect and only the 1h create is counted.
        // With it on, 2 days (passed as a String) adds the 25h create, and 3 days adds the 49h
        // create.
        assertEquals("file_from_machine=1", counts("file_from_machine", applied, false, days, 3));
        assertEquals("file_from_machine=2", counts("file_from_machine", applied, true, days, "2"));
        assertEquals("file_from_machine=3", counts("file_from_machine", applied, true, days, 3));
        // One day covers the 2h move, and three days add the 26h copy.
        assertEquals("file_to_machine=1", counts("file_to_machine", applied, true, days, 1));
        assertEquals("file_to_machine=2", counts("file_to_machine", applied, true, days, 3));
        assertEquals("", counts("file_to_machine"));
    }

    @Test
    public void machinePolicyCardCountsComputersAndTrustedDevices() {
        // Group 900 has pc1 and pc2 under policy 5 and pc4 without it. On the home dashboard,
        // devices 1 and 2 are on list A, which the policy uses, while device 3 is only on list B,
        // giving 3 trusted devices with 1 not covered.
        assertEquals("machine_with_policy=2 machine_without_policy=1", counts("machine_policy", "dashType", "group_dashboard", "componentId", 900L));
        JSONArray cards = new DCMCountDataProducerImpl().getCountDataArray("machine_policy", props("dashType", "home", "componentId", 7L));
        assertEquals("machines=3 1 trusted_devices=3 1", series(cards, "label", "count", "withoutPolicy"));
    }

    @Test
    public void deviceStatusCardCountsBlockedAndAllowedEventsAndAnUnknownCardNothing() {
        // The two Cruzer rows have event type 1 and the Phone row has type 0; an unknown card
        // yields an empty series even with the filter on.
        assertEquals("blocked_devices=2 allowed_devices=1", counts("device_status"));
        assertEquals("", counts("no_such_card", "isCardFilterApplied", true));
    }

    @Test
    public void taRequestCardCountsRequestsByAgentStatus() throws Exception {
        TestDB.insert("Resource", "NAME", "jdoe", "RESOURCE_TYPE", 2);
        // All four requests count toward ta_requests; success, failure and revoked each map to one
        // of approved, declined and revoked, while in-progress adds only to the total.
        for (String status : new String[]{"dc.common.SUCCESS", "dc.common.FAILURE", "smp.status.revoked", "dc.common.status.in_progress"}) {
            Long policy = TemporaryAccessHandler.getInstance().addTemporaryAccessRequest(TADataProcessorTest.request(101L, "jdoe", "\"allow_devices\":1,"));
            Object id = TemporaryAccessDataProvider.getInstance().getTemporaryAccess(policy).getFirstValue("TemporaryAccess", "TEMPORARY_ACCESS_ID");
            TemporaryAccessHandler.getInstance().updateTAStatus("{\"temporary_access_id\":" + id + ",\"status\":\"" + status + "\",\"remarks\":\"\"}");
        }
        assertEquals("ta_requests=4 ta_approved=1 ta_declined=1 ta_revoked=1", counts("ta_request_count"));
    }

    private String columns(String graph) throws Exception {
        StringBuilder text = new StringBuilder();
        for (GraphEntry entry : producer.getGraphColumnsWithValues(graph, map)) {
            text.append(entry.getLabel()).append('=').append(entry.getValue()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * A "label" value is followed by "=" and every other key by a space, so keys label, count and
     * withoutPolicy give "machines=3 1".
     */
    private String series(JSONArray array, String... keys) {
        StringBuilder text = new StringBuilder();
        for (Object entry : array) {
            for (String key : keys) {
                text.append(((JSONObject) entry).get(key)).append(key.equals("label") ? "=" : " ");
            }
        }
        return text.toString().trim();
    }

    private String trend(String graph) throws Exception {
        // Takes the first entry of the area map result, its "data" array, and the first series
        // inside that array.
        return series((JSONArray) ((JSONArray) ((JSONObject) producer.getGraphDataForAreaMap(graph, map).get(0)).get("data")).get(0), "label", "value");
    }

    @Test
    public void policyGraphsCountTheirPolicy() throws Exception {
        // graphId is passed as the String "5", not as a number.
        map.put("graphId", "5");
        // Only list A is linked to policy 5, so its two devices are counted and list B is absent.
        assertEquals("{A=2}", producer.getGraphValues("policy_whitelist_summary_dcm", map).toString());
        assertEquals("{1=1, 3=1}", producer.getGraphValues("policy_deployment_summary_dcm", map).toString());
        // Sales counts its three members pc1, pc2 and pc4, including pc4, which has no
        // ResourcePolicy row.
        assertEquals("{Sales=3}", producer.getGraphValues("policy_group_deployment_summary_dcm", map).toString());
        assertNull(producer.getGraphValues("other", map));
    }

    @Test
    public void extensionGroupFilterSwapsTheView() throws Exception {
        // A filterValue of "true" switches an extension view to the matching extension-group view;
        // "FALSE" keeps the view as it is.
        assertEquals("file_extn_group_to_machine", producer.getCardNameFromFilter(props("viewName", "file_extn_to_machine", "filterId", 1L, "filterValue", "true")));
        assertEquals("file_extn_from_machine", producer.getCardNameFromFilter(props("viewName", "file_extn_from_machine", "filterId", 1L, "filterValue", "FALSE")));
    }

    @Test
    public void columnGraphsCountFilesAndBlockedDevices() throws Exception {
        // Going from the machine, the counts are pdf at 25h and xlsx at 1h and 49h; going to it,
        // pdf at 2h and xlsx at 26h. Sheets holds only xlsx, so its counts equal the xlsx counts.
        assertEquals("pdf=1 xlsx=2", columns("file_extn_from_machine"));
        assertEquals("pdf=1 xlsx=1", columns("file_extn_to_machine"));
        assertEquals("Sheets=2", columns("file_extn_group_from_machine"));
        assertEquals("Sheets=1", columns("file_extn_group_to_machine"));
        assertEquals("pc1=2", columns("computer_block_device"));
        assertEquals("alice=2", columns("user_block_device"));
        // An unknown graph name gives an empty entry list.
        assertEquals("", columns("other"));
    }

    @Test
    public void areaGraphsGiveConnectionsPerDay() throws Exception {
        LocalDate today = LocalDate.now();
        // Each of the three device events falls on its own day; the Cruzer seen again 2 days ago
        // is not new, so new connections appear only 3 days and 1 day ago.
        assertEquals(today.minusDays(3) + "=1 " + today.minusDays(2) + "=1 " + today.minusDays(1) + "=1", trend("device_connect_trend"));
        assertEquals(today.minusDays(3) + "=1 " + today.minusDays(1) + "=1", trend("new_device_connect_trend"));
    }

    @Test
    public void multipleBarGivesRestrictionsPerDeviceType() throws Exception {
        // The two blocked Cruzer events are expected under Removable storage and the allowed Phone
        // event under Portable device.
        assertEquals("Portable device=0 1 Removable storage=2 0", series(producer.getGraphDataForMultipleBar("device_restrictions_summary", map), "label", "blocked", "allowed"));
    }
}
