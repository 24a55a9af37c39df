/*
 * Runs the file shadow daily task and checks that shadow rows past each customer's window are
 * deleted. It also checks that only the archiving customer's deleted rows are written out as CSV.
 * A second test expects a customer whose archive fails not to stop deletion for another customer.
 */
package com.me.smp.dcm.core.handler.fileshadow;

import au.com.bytecode.opencsv.CSVReader;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.smp.dcm.TestDB;

import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;

public class FileShadowDailyTasksTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
    }

    @Test
    public void oldShadowRowsGoAndTheArchivingCustomersAreWrittenOut() throws Exception {
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", folder.getRoot().getPath());
        for (long customer = 1; customer <= 2; customer++) {
            // Both customers keep 20 days, so each loses its 40-day row and keeps its 1-day row.
            TestDB.insert("AuditSetting", "CUSTOMER_ID", customer, "MODULE_ID", 3, "DAYS_TO_MAINTAIN", 20);
            for (int daysOld : new int[]{1, 40}) {
                TestDB.insert("FileShadowAudit", "CUSTOMER_ID", customer, "FILENAME", daysOld + ".txt", "SHADOW_FILE_PATH", "C:\\shadow\\" + daysOld,
                        "EVENT_TIME", System.currentTimeMillis() - daysOld * DAY);
            }
        }
        new FileShadowDailyTasks().executeTask(new Properties());
        for (long customer = 1; customer <= 2; customer++) {
            Criteria criteria = new Criteria(Column.getColumn("FileShadowAudit", "CUSTOMER_ID"), customer, QueryConstants.EQUAL);
            assertEquals(1, TestDB.count("FileShadowAudit", criteria.and(new Criteria(Column.getColumn("FileShadowAudit", "FILENAME"), "1.txt", QueryConstants.EQUAL))));
            assertEquals(1, TestDB.count("FileShadowAudit", criteria));
        }
        // Customer 1's archive files start with FileShadow_1_, and exactly one is expected.
        File[] written = folder.getRoot().listFiles((dir, name) -> name.startsWith("FileShadow_1_"));
        assertEquals(1, written.length);
        List<String[]> records = new CSVReader(new FileReader(written[0])).readAll();
        // Only the deleted 40-day row is written, with no header record; column 3 holds the file
        // name and column 8 the shadow path.
        assertEquals(1, records.size());
        assertEquals("40.txt", records.get(0)[3]);
        assertEquals("C:\\shadow\\40", records.get(0)[8]);
    }

    @Test
    public void aCustomerWhoseArchiveFailsDoesNotStopTheOthers() throws Exception {
        TestDB.insert("Customer", "CUSTOMER_ID", 2L);
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true);
        TestDB.insert("FileShadowAudit", "CUSTOMER_ID", 2L, "FILENAME", "40.txt", "EVENT_TIME", System.currentTimeMillis() - 40 * DAY);
        new FileShadowDailyTasks().executeTask(new Properties());
        // Even with no AuditSetting rows, customer 2's 40-day row is deleted.
        assertEquals(0, TestDB.count("FileShadowAudit", null));
    }
}
