package com.me.smp.dcm.core.handler;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.core.util.DCMMetaDataUtil;
import static com.me.smp.dcm.CollectionFixture.value;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileRegenerationTaskTest {

    @Test
    public void flagGoesOnceEveryCustomerIsRegenerated() throws Exception {
        CollectionFixture.setUp();
        CollectionFixture.deploy();
        CollectionFixture.policy(42L, 2L, 2);
        TestDB.insert("DPFileAccessControl", "DEVICE_POLICY_ID", value("DevicePolicy", "DEVICE_POLICY_ID"));
        TestDB.insert("UESParameter", "PARAM_NAME", "DCP_ALLOW_ENCRYPTED_DEFAULT", "PARAM_VALUE", "true");
        SyMUtil.updateSyMParameter("regenerateDCMPolicyAndCollectionFiles", "true");
        File blocker = new File(DCMetaDataUtil.getInstance().getClientDataDir(2L));
        blocker.createNewFile();
        FileRegenerationTask task = new FileRegenerationTask();
        task.executeTask(new Properties());
        assertEquals("true", SyMUtil.getSyMParameter("regenerateDCMPolicyAndCollectionFiles"));
        assertTrue(CollectionFixture.read(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(1L, 41L)).contains("\"DISABLED_DEVICES\":6"));
        assertEquals(2, value("Collection", "VERSION"));
        assertEquals(true, value("DPFileAccessControl", "ALLOW_ENCRYPTED"));

        blocker.delete();
        task.executeTask(new Properties());
        assertNull(SyMUtil.getSyMParameter("regenerateDCMPolicyAndCollectionFiles"));
        assertTrue(new File(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(2L, 42L)).exists());
        assertEquals(3, value("Collection", "VERSION"));
    }
}
