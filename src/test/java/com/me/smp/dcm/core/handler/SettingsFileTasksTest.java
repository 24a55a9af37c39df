/*
 * Runs the audit meta generator and the whitelist generation task with dcm.install.dir pointed at
 * a JUnit temporary folder, then reads the JSON files they write under client-data/1. setUp resets
 * the database, initialises the server and sets the property. tearDown clears the property so
 * later tests in the same JVM do not write into a deleted folder.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.service.AuditBeanProcessServiceTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;

public class SettingsFileTasksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
        // TemporaryFolder gives each test a new root folder, so the property has to be set again
        // before every test.
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.install.dir");
    }

    /**
     * Paths are relative to client-data/1, the folder for customer 1.
     */
    private JSONObject read(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(folder.getRoot(), "client-data/1/" + path).toPath())));
    }

    /**
     * Comparing maps makes key order and formatting irrelevant; org.json also accepts the unquoted
     * keys and values used in the expected strings.
     */
    private static Map<String, Object> map(String json) {
        return new JSONObject(json).toMap();
    }

    @Test
    public void auditMetaWritesStoredSettingsAndLoadsNewArchiveFilesOnce() throws Exception {
        // The expected values of 10, 20 and 30 days and the selected types are the settings stored
        // by this shared helper.
        AuditBeanProcessServiceTest.addSettings();
        File archive = folder.newFolder("archive");
        Files.write(new File(archive, "FileAudit_1_meta.csv").toPath(), "1,,,,1,,,,,,1,,0,false,1,2,3,4".getBytes());
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", archive.getPath());
        Properties props = new Properties();
        props.put("customerId", 1L);
        // The task is run twice with the same archive CSV in place; a single DCMFileAuditArchive
        // row afterwards shows the file was loaded only once.
        new DCMAuditMetaGenerator().executeTask(props);
        new DCMAuditMetaGenerator().executeTask(props);
        assertEquals(1, TestDB.count("DCMFileAuditArchive", null));
        assertEquals(map("{IS_REPORT_ENABLED:true,DAYS_TO_MAINTAIN:10,SELECTED_DEVICE_TYPES:[1,2]}"), read("dcm-settings/device-audit-settings.json").toMap());
        assertEquals(map("{IS_REPORT_ENABLED:false,DAYS_TO_MAINTAIN:20,FILEAUDIT_TYPE_IDS:[1,3]}"), read("dcm-settings/file-audit-settings.json").toMap());
        assertEquals(map("{IS_REPORT_ENABLED:true,DAYS_TO_MAINTAIN:30}"), read("dcm-settings/fileshadow-audit-settings.json").toMap());
    }

    @Test
    public void whitelistTaskWritesTheWhitelistsOfTheDeviceAndTheMeta() throws Exception {
        TestDB.insert("SyMParameter", "PARAM_NAME", "DCP_ADDON_ENABLED", "PARAM_VALUE", "true");
        Object device = TestDB.insert("DeviceInstance", "DEVICE_INSTANCE_PATH", "USB1", "VENDOR_HEX_ID", "0A", "PRODUCT_HEX_ID", "0B", "SERIAL_NUMBER", "S1").get("DEVICE_INSTANCE_ID");
        Long[] ids = new Long[3];
        for (int i = 0; i < 3; i++) {
            // All three whitelists start with MODIFIED_TIME 5; the third is marked deleted and is
            // never linked to the device.
            ids[i] = (Long) TestDB.insert("WhitelistDetails", "WHITELIST_NAME", "w" + i, "CUSTOMER_ID", 1L, "MODIFIED_TIME", 5L, "IS_DELETED", i == 2).get("WHITELIST_ID");
            if (i < 2) {
                TestDB.insert("WhitelistToDevice", "WHITELIST_ID", ids[i], "DEVICE_INSTANCE_ID", device);
            }
        }
        Properties props = new Properties();
        props.put("deviceInstanceID", device);
        props.put("customerID", 1L);
        new WhiteListGenerationTasks().executeTask(props);
        // Each of the two linked whitelists gets its own file named by its id, listing the
        // device's path, vendor, product and serial.
        for (int i = 0; i < 2; i++) {
            assertEquals(map("{DEVICE_INSTANCE_PATH:USB1,VENDOR_HEX_ID:'0A',PRODUCT_HEX_ID:'0B',SERIAL_NUMBER:S1}"),
                    read("device-whitelists/" + ids[i] + ".json").getJSONArray("DEVICES").getJSONObject(0).toMap());
        }
        // Exactly two rows now have a MODIFIED_TIME after 5, which shows the task updated only the
        // two lists linked to the device.
        assertEquals(2, TestDB.count("WhitelistDetails", new Criteria(Column.getColumn("WhitelistDetails", "MODIFIED_TIME"), 5L, QueryConstants.GREATER_THAN)));
        JSONObject meta = read("device-whitelists/whitelist-details.json");
        // The meta file lists two whitelists, not the deleted one, and each FILE_PATH is relative
        // and built with the platform separator.
        assertEquals(2, meta.getJSONArray("WHITELISTS").length());
        meta = meta.getJSONArray("WHITELISTS").getJSONObject(0);
        assertEquals(String.join(File.separator, "client-data", "1", "device-whitelists", meta.get("WHITELIST_ID") + ".json"), meta.get("FILE_PATH"));
    }
}
