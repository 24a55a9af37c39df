package com.me.smp.dcm.core.handler;

import com.me.devicemanagement.framework.server.DCMServer;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.service.AuditBeanProcessServiceTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;

public class DCMAuditMetaGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.install.dir");
    }

    static JSONObject readJSON(File root, String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(root, path).toPath())));
    }

    @Test
    public void writesTheStoredSettingsAndLoadsNewArchiveFilesOnce() throws Exception {
        AuditBeanProcessServiceTest.addSettings();
        File archive = folder.newFolder("archive");
        Files.write(new File(archive, "FileAudit_1_meta.csv").toPath(), "11,pc1,SALES,bob,1,a.txt,txt,e.exe,USB,USB1,100,,0,false,1,2,3,4".getBytes());
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", archive.getPath());
        Properties props = new Properties();
        props.put("customerId", 1L);
        new DCMAuditMetaGenerator().executeTask(props);
        new DCMAuditMetaGenerator().executeTask(props);
        assertEquals(1, TestDB.count("DCMFileAuditArchive", null));
        String dir = "client-data/1/dcm-settings/";
        assertEquals(new JSONObject("{IS_REPORT_ENABLED:true,DAYS_TO_MAINTAIN:10,SELECTED_DEVICE_TYPES:[1,2]}").toMap(),
                readJSON(folder.getRoot(), dir + "device-audit-settings.json").toMap());
        assertEquals(new JSONObject("{IS_REPORT_ENABLED:false,DAYS_TO_MAINTAIN:20,FILEAUDIT_TYPE_IDS:[1,3]}").toMap(),
                readJSON(folder.getRoot(), dir + "file-audit-settings.json").toMap());
        assertEquals(new JSONObject("{IS_REPORT_ENABLED:true,DAYS_TO_MAINTAIN:30}").toMap(),
                readJSON(folder.getRoot(), dir + "fileshadow-audit-settings.json").toMap());
    }
}
