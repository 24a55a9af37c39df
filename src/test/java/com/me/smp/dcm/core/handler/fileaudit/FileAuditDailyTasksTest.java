/*
 * Runs the file audit daily task and checks per-customer retention, archive writing, purging of
 * old archive files, and loading an archive back through the API. setUp starts the server, resets
 * the database and removes the LoadedArchiveFile cache entry 3 between tests. operation inserts
 * one file event of a given age; its file name holds quotes and a comma, and the device path holds
 * backslashes, so the archive round trip must keep them intact. Both tests set the addon property
 * themselves.
 */
package com.me.smp.dcm.core.handler.fileaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import java.io.File;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileAuditDailyTasksTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        ApiFactoryProvider.getCacheAccessAPI().removeCache("LoadedArchiveFile", 3);
    }

    private void operation(long customer, int daysOld) throws Exception {
        TestDB.insert("FileAuditOperation", "CUSTOMER_ID", customer, "EVENT_TYPE", 3, "FILENAME", "a \"q\", " + daysOld + ".txt",
                "DEVICE_INSTANCE_ID", "USB\\VID_0781\\AB1", "FILESIZE", 100L, "OPERATION_BLOCKED", 0, "IS_DIRECTORY", false, "CREATED_TIME", 1L, "MODIFIED_TIME", 2L,
                "ACCESSED_TIME", 3L, "EVENT_NOTIFIED_TIME", System.currentTimeMillis() - daysOld * DAY);
    }

    @Test
    public void oldRowsGoAndTheArchivingCustomersComeBackThroughTheArchive() throws Exception {
        TestDB.insert("Customer", "CUSTOMER_ID", 2L);
        // Customer 1 archives with 30 days of archive retention and keeps 30 days of audit data;
        // customer 2 keeps 60 days and does not archive.
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", folder.getRoot().getPath(), "DAYS_TO_RETAIN", 30);
        TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 2, "DAYS_TO_MAINTAIN", 30);
        TestDB.insert("AuditSetting", "CUSTOMER_ID", 2L, "MODULE_ID", 2, "DAYS_TO_MAINTAIN", 60);
        for (long customer = 1; customer <= 2; customer++) {
            operation(customer, 1);
            operation(customer, 40);
        }
        File stale = folder.newFile("FileAudit_1_1.csv");
        // stale is 31 days old, one day past customer 1's 30-day archive retention; other has the
        // same age but customer 2's name.
        stale.setLastModified(System.currentTimeMillis() - 31 * DAY);
        File other = folder.newFile("FileAudit_2_1.csv");
        other.setLastModified(stale.lastModified());

        CustomerInfoUtil.setIsDCPAddonEnabledProperty("false");
        new FileAuditDailyTasks().executeTask(new Properties());
        // With the addon off, the task changes nothing: all 4 rows remain and the stale file
        // stays.
        assertEquals(4, TestDB.count("FileAuditOperation", null));
        assertTrue(stale.exists());

        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        new FileAuditDailyTasks().executeTask(new Properties());
        // With the addon on, only customer 1's 40-day row goes (40 is more than 30), while
        // customer 2's stays within 60 days: 4 rows become 3.
        assertEquals(3, TestDB.count("FileAuditOperation", null));
        assertEquals(2, TestDB.count("FileAuditOperation", new Criteria(Column.getColumn("FileAuditOperation", "CUSTOMER_ID"), 2L, QueryConstants.EQUAL)));
        assertFalse(stale.exists());
        // Only customer 1's old archive file is purged; the file named for customer 2 survives.
        assertTrue(other.exists());

        // If no matching name is in the listing, replaceAll returns the whole response, which
        // starts with 200, so the next assert fails and shows the response.
        String name = TestServer.call("GET", "/api/archive/archivefiles?type=1", null).replaceAll("(?s).*\"(FileAudit_1_\\d+\\.csv)\".*", "$1");
        assertTrue(name, name.startsWith("FileAudit_1_"));
        TestServer.call("POST", "/api/archive/load/archivefiles", "{\"type\":1,\"archiveFiles\":[\"" + name + "\"]}");
        Row loaded = DataAccess.get("DCMFileAuditArchive", null).getFirstRow("DCMFileAuditArchive");
        // The quotes and comma survive the CSV round trip, and EVENT_TYPE 3 comes back as
        // FILEAUDIT_OPERATION.
        assertEquals("a \"q\", 40.txt", loaded.get("FILENAME"));
        assertEquals("USB\\VID_0781\\AB1", loaded.get("DEVICE_INSTANCE_ID"));
        assertEquals(3, loaded.get("FILEAUDIT_OPERATION"));
    }

    @Test
    public void aCustomerWhoseArchiveFailsDoesNotStopTheOthers() throws Exception {
        TestDB.insert("Customer", "CUSTOMER_ID", 2L);
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true);
        operation(2, 40);
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        new FileAuditDailyTasks().executeTask(new Properties());
        // Customer 2's 40-day row is still deleted even though customer 1's archive has no path.
        assertEquals(0, TestDB.count("FileAuditOperation", null));
    }
}
