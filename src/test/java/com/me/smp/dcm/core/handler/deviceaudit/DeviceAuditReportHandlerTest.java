/*
 * Posts device reports to the /dcp endpoint as computer pc1 in domain SALES and checks the rows
 * they leave behind. setUp registers pc1 as resource 101 of customer 1 and enables the addon; post
 * chooses the action by number and count counts every row of a table. DEVICE is deliberately left
 * unclosed, so each test appends its own event fields and the closing brace. The tests use action
 * 2 for plain audit events, action 3 for mailed reports, action 13 for recording device instances,
 * and action 10 for scans.
 */
package com.me.smp.dcm.core.handler.deviceaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;
import com.me.smp.dcm.api.v1.controller.DCMController;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceAuditReportHandlerTest {

    /**
     * The doubled backslashes become JSON escapes, so the stored instance path contains single
     * backslashes.
     */
    static final String DEVICE = "{\"DEVICE_NAME\":\"Cruzer\",\"DEVICE_INSTANCE_PATH\":\"USB\\\\VID_0781\\\\4C53\",\"VENDOR_HEX_ID\":\"0781\",\"SERIAL_NUMBER\":\"4c53\",\"SUPPORTED_DEVICE_ID\":1";

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
    }

    static String post(int action, String body) throws Exception {
        return TestServer.call("POST", "/dcp?actionToCall=" + action + "&computer=pc1&domain=SALES", body);
    }

    static int count(String table) throws Exception {
        return TestDB.count(table, null);
    }

    @Test
    public void auditReportStoresEachEventOfItsOwnComputer() throws Exception {
        // The body names resource 999 while the request names pc1 (resource 101), so nothing may
        // be stored.
        post(2, "{\"RESOURCE_ID\":999,\"DeviceAuditEvents\":[" + DEVICE + ",\"EVENT_TYPE\":1}]}");
        assertEquals(0, count("DeviceAuditEvents"));
        // Only the first event gives EVENT_TIME (5), and that value must be kept as sent.
        assertTrue(post(2, "{\"RESOURCE_ID\":101,\"DeviceAuditEvents\":[" + DEVICE + ",\"EVENT_TYPE\":1,\"EVENT_TIME\":5}," + DEVICE + ",\"EVENT_TYPE\":0}]}").startsWith("200"));
        Row event = DataAccess.get("DeviceAuditEvents", new Criteria(Column.getColumn("DeviceAuditEvents", "EVENT_TYPE"), 1, QueryConstants.EQUAL)).getFirstRow("DeviceAuditEvents");
        assertEquals(2, count("DeviceAuditEvents"));
        assertEquals(101L, event.get("RESOURCE_ID"));
        // The body carries no customer, so CUSTOMER_ID is expected to come from pc1's Resource
        // row.
        assertEquals(1L, event.get("CUSTOMER_ID"));
        assertEquals(5L, event.get("EVENT_TIME"));
        // Action 2 stores events only; it records no DeviceInstance rows, unlike action 13 below.
        assertEquals(0, count("DeviceInstance"));
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addSelectColumn(Column.getColumn("DeviceAuditEvents", "*"));
        // includeAuditTable is expected to bring DeviceAuditEvents into a query rooted at
        // Resource, so both stored events come back.
        assertEquals(2, DataAccess.get(new DCMController().includeAuditTable("device", query)).size("DeviceAuditEvents"));
    }

    @Test
    public void blockedDeviceReportIsStoredAndMailed() throws Exception {
        Row setting = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_REPORT_ENABLED", true);
        // The template placeholders are filled in from each event's device name and the computer's
        // name.
        TestDB.insert("AuditSettingEmail", "AUDIT_SETTING_ID", setting.get("AUDIT_SETTING_ID"), "EMAIL_IDS", "it@x.org", "MAIL_TEMPLATE", "%DEVICE_NAME% blocked on %RESOURCE_NAME%");
        post(3, "{\"RESOURCE_ID\":101,\"DeviceAuditEvents\":[" + DEVICE + ",\"EVENT_TYPE\":1}," + DEVICE + ",\"EVENT_TYPE\":1}]}");
        assertEquals(2, count("DeviceAuditEvents"));
        Row mail = DataAccess.get("SentMail", null).getFirstRow("SentMail");
        assertEquals(1, count("SentMail"));
        assertEquals("it@x.org", mail.get("TO_ADDRESS"));
        // One mail is expected, with one filled template line per blocked event, each line ending
        // in a newline.
        assertEquals("Cruzer blocked on pc1\nCruzer blocked on pc1\n", mail.get("CONTENT"));
    }

    @Test
    public void newAuditReportRecordsEachDeviceOnce() throws Exception {
        // Both events describe the same device; only the second adds PRODUCT_HEX_ID.
        post(13, "{\"RESOURCE_ID\":101,\"DeviceAuditEvents\":[" + DEVICE + ",\"EVENT_TYPE\":1}," + DEVICE + ",\"EVENT_TYPE\":0,\"PRODUCT_HEX_ID\":\"5567\"}]}");
        Row device = DataAccess.get("DeviceInstance", null).getFirstRow("DeviceInstance");
        assertEquals(1, count("DeviceInstance"));
        // The single instance row holds the product id from the later event, and both events point
        // to it.
        assertEquals("5567", device.get("PRODUCT_HEX_ID"));
        assertEquals(2, TestDB.count("DeviceAuditEvents", new Criteria(Column.getColumn("DeviceAuditEvents", "DEVICE_INSTANCE_ID"), device.get("DEVICE_INSTANCE_ID"), QueryConstants.EQUAL)));
    }

    @Test
    public void scanReplacesTheComputersDevicesEvenWithTheAddonOff() throws Exception {
        // The addon is off, but a DeviceControl application agent with status 1 exists, and the
        // scan is still expected to be processed.
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("false");
        TestDB.insert("MeApplicationAgent", "APPLICATION_AGENT_NAME", "DeviceControl", "STATUS", 1);
        String second = "{\"DEVICE_INSTANCE_PATH\":\"BTH\\\\7\",\"SUPPORTED_DEVICE_ID\":8}";
        post(10, "{\"RESOURCE_ID\":101,\"DeviceInstance\":[" + DEVICE + "}," + second + "]}");
        assertEquals(2, count("DeviceScanReport"));
        // The second scan lists only the second device: the scan report is replaced down to one
        // row, while both DeviceInstance rows remain.
        assertTrue(post(10, "{\"RESOURCE_ID\":101,\"DeviceInstance\":[" + second + "]}").startsWith("200"));
        assertEquals(1, count("DeviceScanReport"));
        assertEquals(2, count("DeviceInstance"));
    }
}
