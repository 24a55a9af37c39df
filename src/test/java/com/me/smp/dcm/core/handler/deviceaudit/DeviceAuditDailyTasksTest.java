/*
 * Runs the device audit daily task against seeded events for two customers and checks both
 * retention and archiving. setUp starts the test server, resets the database and turns the addon
 * property on. The first test has no audit settings and expects each customer to keep only recent
 * events, and only the archiving customer to get a CSV, which it lists through the archive API.
 * The second test expects a customer whose archive cannot be written not to block deletion for
 * another customer.
 */
package com.me.smp.dcm.core.handler.deviceaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceAuditDailyTasksTest {

    /**
     * Milliseconds in one day (86,400,000); the 24L makes the product long, so daysOld * DAY
     * cannot overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
    }

    @Test
    public void withoutSettingsEveryCustomerKeepsThirtyDaysAndTheArchivingOneGetsACsv() throws Exception {
        TestDB.insert("Customer", "CUSTOMER_ID", 2L);
        // Only customer 1 has archiving enabled, and it writes into the temporary folder.
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", folder.getRoot().getPath());
        for (long customer = 1; customer <= 2; customer++) {
            // Ages 1 and 40 days straddle the thirty-day window: the 40-day event should go and
            // the 1-day event should stay.
            for (int daysOld : new int[]{1, 40}) {
                TestDB.insert("DeviceAuditEvents", "CUSTOMER_ID", customer, "RESOURCE_ID", 101L, "DEVICE_NAME", "disk" + daysOld, "EVENT_TIME", System.currentTimeMillis() - daysOld * DAY);
            }
        }
        new DeviceAuditDailyTasks().executeTask(new Properties());
        for (long customer = 1; customer <= 2; customer++) {
            Criteria criteria = new Criteria(Column.getColumn("DeviceAuditEvents", "CUSTOMER_ID"), customer, QueryConstants.EQUAL);
            assertEquals(1, TestDB.count("DeviceAuditEvents", criteria.and(new Criteria(Column.getColumn("DeviceAuditEvents", "DEVICE_NAME"), "disk1", QueryConstants.EQUAL))));
            assertEquals(1, TestDB.count("DeviceAuditEvents", criteria));
        }
        String listing = TestServer.call("GET", "/api/archive/archivefiles?type=2", null);
        assertTrue(listing, listing.matches("200\n\\{\"type\":2,\"archiveFiles\":\\[\"DeviceAudit_1_\\d+\\.csv\"]}"));
    }

    @Test
    public void aCustomerWhoseArchiveFailsDoesNotStopTheOthers() throws Exception {
        TestDB.insert("Customer", "CUSTOMER_ID", 2L);
        // Archiving on without a path: customer 1 fails.
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true);
        TestDB.insert("DeviceAuditEvents", "CUSTOMER_ID", 2L, "RESOURCE_ID", 101L, "DEVICE_NAME", "disk40", "EVENT_TIME", System.currentTimeMillis() - 40 * DAY);
        new DeviceAuditDailyTasks().executeTask(new Properties());
        // Customer 2's 40-day event is still deleted, so processing went on after customer 1
        // failed.
        assertEquals(0, TestDB.count("DeviceAuditEvents", null));
    }
}
