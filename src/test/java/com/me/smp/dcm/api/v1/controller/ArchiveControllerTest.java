/*
 * Drives the archive HTTP endpoints through TestServer against a temporary folder of CSV files and
 * a freshly reset TestDB. Each test starts with three archive files and an enabled ArchiveSetting
 * for customer 1 and module 1 that points at that folder. The first test lists, loads twice,
 * clears and reloads, and checks that only FileAudit_1_a.csv is ever listed or turned into rows.
 * The second shows that type 0, a missing setting or a disabled setting all list nothing, and that
 * a type 0 load is refused.
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ArchiveControllerTest {

    /**
     * One CSV record of 18 comma-separated fields; the sixth field, a.txt, is the file name that
     * the rows helper later filters on.
     */
    private static final String RECORD = "11,pc1,SALES,bob,1,a.txt,txt,explorer.exe,USB,USB\\1,100,,0,false,1,2,3,4\n";
    /**
     * Names all three files, although the row counts below show that only the two records of
     * FileAudit_1_a.csv are stored.
     */
    private static final String LOAD = "{\"type\":1,\"archiveFiles\":[\"FileAudit_1_a.csv\",\"FileAudit_2_b.csv\",\"DeviceAudit_1_c.csv\"]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        // Drops what the cache remembers about loaded files, so a load from an earlier test cannot
        // make this test's first load look like a repeat.
        ApiFactoryProvider.getCacheAccessAPI().removeCache("LoadedArchiveFile", 3);
        // Replacing a.txt with b.txt gives this file two distinct records, which is why one load
        // yields exactly two rows.
        write("FileAudit_1_a.csv", RECORD + RECORD.replace("a.txt", "b.txt"));
        write("FileAudit_2_b.csv", RECORD);
        write("DeviceAudit_1_c.csv", RECORD);
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true,
                "ARCHIVE_PATH", folder.getRoot().getPath(), "DAYS_TO_RETAIN", 30);
    }

    private void write(String name, String content) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), content.getBytes());
    }

    /**
     * Counts archived rows with the given FILENAME for customer 1 only.
     */
    private int rows(String filename) throws Exception {
        return TestDB.count("DCMFileAuditArchive", new Criteria(Column.getColumn("DCMFileAuditArchive", "FILENAME"), filename, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("DCMFileAuditArchive", "CUSTOMER_ID"), 1L, QueryConstants.EQUAL)));
    }

    /**
     * Lists this process's descriptors under /proc/self/fd and reports whether any of them links
     * to a path whose last element is name; a descriptor whose link cannot be read counts as not
     * open.
     */
    private static boolean isOpen(String name) throws Exception {
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.anyMatch(descriptor -> {
                try {
                    return Files.readSymbolicLink(descriptor).endsWith(name);
                } catch (IOException ex) {
                    return false;
                }
            });
        }
    }

    @Test
    public void listsLoadsOnceAndClearsTheCustomersFilesOfTheType() throws Exception {
        assertEquals("200\n{\"type\":1,\"archiveFiles\":[\"FileAudit_1_a.csv\"]}", TestServer.call("GET", "/api/archive/archivefiles?type=1", null));
        // No file can be newer than a start of Long.MAX_VALUE, so the list is empty while the type
        // is still echoed.
        assertEquals("200\n{\"type\":1,\"archiveFiles\":[]}", TestServer.call("GET", "/api/archive/archivefiles?type=1&start=" + Long.MAX_VALUE, null));

        assertEquals(200, Integer.parseInt(TestServer.call("POST", "/api/archive/load/archivefiles", LOAD).substring(0, 3)));
        // The same files are posted again; the total of two rows below shows that the repeat
        // stored nothing.
        TestServer.call("POST", "/api/archive/load/archivefiles", LOAD);
        assertEquals(2, TestDB.count("DCMFileAuditArchive", null));
        assertEquals(1, rows("a.txt"));
        assertEquals(1, rows("b.txt"));
        // The loaded file must be closed once its rows are stored.
        assertFalse(isOpen("FileAudit_1_a.csv"));

        // A row that no load created, used to show that clearing removes only loaded rows.
        TestDB.insert("DCMFileAuditArchive", "CUSTOMER_ID", 1L, "LOGIN_ID", 2L, "FILENAME", "other.txt");
        assertEquals("200\n{\"iD\":1}", TestServer.call("PUT", "/api/archive/clearloadeddata/1", null));
        assertEquals(1, TestDB.count("DCMFileAuditArchive", null));
        assertEquals(1, rows("other.txt"));

        // After the clear the same files load again, giving the two reloaded rows plus other.txt,
        // so 3.
        TestServer.call("POST", "/api/archive/load/archivefiles", LOAD);
        assertEquals(3, TestDB.count("DCMFileAuditArchive", null));
    }

    @Test
    public void typeZeroMissingOrDisabledSettingsListNothingAndLoadingTypeZeroIsRefused() throws Exception {
        String none = "200\n{\"type\":0,\"archiveFiles\":[]}";
        assertEquals(none, TestServer.call("GET", "/api/archive/archivefiles?type=0", null));
        // The refused load must also store nothing, as the next line checks.
        assertEquals(400, Integer.parseInt(TestServer.call("POST", "/api/archive/load/archivefiles", "{\"type\":0,\"archiveFiles\":[\"FileAudit_1_a.csv\"]}").substring(0, 3)));
        assertEquals(0, TestDB.count("DCMFileAuditArchive", null));

        // With no ArchiveSetting row, even a type 1 request answers with type 0 and an empty list.
        TestDB.reset();
        assertEquals(none, TestServer.call("GET", "/api/archive/archivefiles?type=1", null));
        // A setting that exists but has IS_ENABLED false lists nothing either.
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", false, "ARCHIVE_PATH", folder.getRoot().getPath());
        assertEquals(none, TestServer.call("GET", "/api/archive/archivefiles?type=1", null));
    }
}
