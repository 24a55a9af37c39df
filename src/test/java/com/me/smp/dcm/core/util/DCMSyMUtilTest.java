package com.me.smp.dcm.core.util;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DCMSyMUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("dcm.install.dir");
    }

    @Test
    public void readsTheProductConfUnderTheInstallFolder() throws Exception {
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
        assertNull(DCMSyMUtil.getDCMProductProperty("edition"));
        File conf = new File(folder.newFolder("conf", "DCM"), "dcm-product.conf");
        Files.write(conf.toPath(), "edition=pro\n".getBytes());
        assertEquals("pro", DCMSyMUtil.getDCMProductProperty("edition"));
        assertEquals("", DCMSyMUtil.getDCMProductProperty("other"));
    }
}
