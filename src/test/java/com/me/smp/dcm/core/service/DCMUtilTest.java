/*
 * Points dcm.install.dir at a temporary folder and checks that generateDCMXML writes customer 1's
 * audit setting rows as an XML file at the given path under that folder. It also checks that
 * product properties are read from conf/DCM/dcm-product.conf in the same folder.
 */
package com.me.smp.dcm.core.service;

import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.core.dataprovider.dcm.AuditDataProvider;
import com.me.smp.dcm.core.util.DCMSyMUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;

public class DCMUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Cleared so the temporary path does not leak into tests that run later in the same JVM.
        System.clearProperty("dcm.install.dir");
    }

    @Test
    public void writesADataObjectAsXmlAndReadsTheProductConf() throws Exception {
        Object id = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_REPORT_ENABLED", true).get("AUDIT_SETTING_ID");
        DCMUtil.getInstance().generateDCMXML(AuditDataProvider.getInstance().getAuditSettingDO(1L), "client-data/1/dcm-settings/a.xml", 1L, "settings");
        // The last argument names the root element. Each row becomes an element named after its
        // table, with its columns as attributes in column order, indented by two spaces, and the
        // file ends with a newline.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n  <AuditSetting AUDIT_SETTING_ID=\"" + id + "\" CUSTOMER_ID=\"1\" MODULE_ID=\"1\" IS_REPORT_ENABLED=\"true\"/>\n</settings>\n", new String(Files.readAllBytes(new File(folder.getRoot(), "client-data/1/dcm-settings/a.xml").toPath())));
        // newFolder creates conf/DCM under the same root that dcm.install.dir names.
        Files.write(new File(folder.newFolder("conf", "DCM"), "dcm-product.conf").toPath(), "edition=pro".getBytes());
        assertEquals("pro", DCMSyMUtil.getDCMProductProperty("edition"));
        // A key missing from the file gives an empty string, not null.
        assertEquals("", DCMSyMUtil.getDCMProductProperty("other"));
    }
}
