/*
 * Runs FileRegenerationTask and checks that a regeneration flag is cleared only once every lookup
 * and customer succeeds. The first test blocks customer 2's client data path with a plain file, so
 * the first run leaves the flag set while customer 1 is still regenerated, and a second run after
 * removing the file clears it. The second test drops the table that each flag's work reads and
 * expects that flag to stay "true".
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.util.UESParamUtil;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.core.util.DCMMetaDataUtil;
import static com.me.smp.dcm.CollectionFixture.value;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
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
        // Adds policy 42 for customer 2, so two customers need regeneration.
        CollectionFixture.policy(42L, 2L, 2);
        TestDB.insert("DPFileAccessControl", "DEVICE_POLICY_ID", value("DevicePolicy", "DEVICE_POLICY_ID"));
        TestDB.insert("UESParameter", "PARAM_NAME", "DCP_ALLOW_ENCRYPTED_DEFAULT", "PARAM_VALUE", "true");
        SyMUtil.updateSyMParameter("regenerateDCMPolicyAndCollectionFiles", "true");
        File blocker = new File(DCMetaDataUtil.getInstance().getClientDataDir(2L));
        // A plain file now sits where customer 2's client data directory would be, and this file
        // is what makes the first run fail for that customer.
        blocker.createNewFile();
        FileRegenerationTask task = new FileRegenerationTask();
        task.executeTask(new Properties());
        // The flag survives the first run, but customer 1's policy JSON was still written, the
        // collection VERSION rose to 2, and ALLOW_ENCRYPTED took the true UES default.
        assertEquals("true", SyMUtil.getSyMParameter("regenerateDCMPolicyAndCollectionFiles"));
        assertTrue(CollectionFixture.read(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(1L, 41L)).contains("\"DISABLED_DEVICES\":6"));
        assertEquals(2, value("Collection", "VERSION"));
        assertEquals(true, value("DPFileAccessControl", "ALLOW_ENCRYPTED"));

        blocker.delete();
        // With the path free, the second run clears the flag, writes customer 2's file and raises
        // VERSION again, to 3.
        task.executeTask(new Properties());
        assertNull(SyMUtil.getSyMParameter("regenerateDCMPolicyAndCollectionFiles"));
        assertTrue(new File(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(2L, 42L)).exists());
        assertEquals(3, value("Collection", "VERSION"));
    }

    @Test
    public void aFailedLookupKeepsItsFlag() throws Exception {
        // Each pair is a flag and the table whose lookup should fail; only the first flag is
        // stored in SyMParameter, and the others in UESParameter.
        String[][] flagAndTable = {{"regenerateDCMPolicyAndCollectionFiles", "DPFileAccessControl"},
            {"REGENERATE_DCP_POLICY_WT_EXT", "PolicyTDToFileExtension"}, {"REGENERATE_DCP_POLICY_EXT_USER", "PolicyToExcludedUser"}};
        for (int index = 0; index < flagAndTable.length; index++) {
            TestDB.reset();
            TestDB.insert(index == 0 ? "SyMParameter" : "UESParameter", "PARAM_NAME", flagAndTable[index][0], "PARAM_VALUE", "true");
            try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
                // CASCADE also drops objects that depend on the table, so the drop succeeds and
                // the task's lookup on that table fails.
                statement.execute("DROP TABLE " + flagAndTable[index][1] + " CASCADE");
            }
            new FileRegenerationTask().executeTask(new Properties());
            // Reads the flag back from the same parameter store it was inserted into.
            assertEquals("true", index == 0 ? SyMUtil.getSyMParameter(flagAndTable[index][0]) : UESParamUtil.getUESParameterFromDB(flagAndTable[index][0]));
        }
    }
}
