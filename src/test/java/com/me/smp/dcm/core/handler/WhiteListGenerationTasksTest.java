package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.smp.dcm.TestDB;

import java.io.File;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WhiteListGenerationTasksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.install.dir");
    }

    @Test
    public void writesTheWhitelistsHoldingTheDeviceAndTheCustomersMeta() throws Exception {
        TestDB.insert("SyMParameter", "PARAM_NAME", "DCP_ADDON_ENABLED", "PARAM_VALUE", "true");
        Object device = TestDB.insert("DeviceInstance", "DEVICE_INSTANCE_PATH", "USB\\1", "VENDOR_HEX_ID", "0A", "PRODUCT_HEX_ID", "0B", "SERIAL_NUMBER", "S1").get("DEVICE_INSTANCE_ID");
        Long[] ids = new Long[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = (Long) TestDB.insert("WhitelistDetails", "WHITELIST_NAME", "w" + i, "CUSTOMER_ID", 1L, "MODIFIED_TIME", 5L, "IS_DELETED", i == 2).get("WHITELIST_ID");
            if (i < 2) {
                TestDB.insert("WhitelistToDevice", "WHITELIST_ID", ids[i], "DEVICE_INSTANCE_ID", device);
            }
        }
        Properties props = new Properties();
        props.put("deviceInstanceID", device);
        props.put("customerID", 1L);
        new WhiteListGenerationTasks().executeTask(props);
        for (int i = 0; i < 2; i++) {
            JSONObject json = DCMAuditMetaGeneratorTest.readJSON(folder.getRoot(), "client-data/1/device-whitelists/" + ids[i] + ".json");
            assertEquals("w" + i, json.get("WHITELIST_NAME"));
            assertEquals(new JSONObject("{DEVICE_INSTANCE_PATH:'USB\\\\1',VENDOR_HEX_ID:'0A',PRODUCT_HEX_ID:'0B',SERIAL_NUMBER:S1}").toMap(),
                    json.getJSONArray("DEVICES").getJSONObject(0).toMap());
        }
        assertEquals(2, TestDB.count("WhitelistDetails", new Criteria(Column.getColumn("WhitelistDetails", "MODIFIED_TIME"), 5L, QueryConstants.GREATER_THAN)
                .and(new Criteria(Column.getColumn("WhitelistDetails", "WHITELIST_ID"), new Long[]{ids[0], ids[1]}, QueryConstants.IN))));
        assertFalse(new File(folder.getRoot(), "client-data/1/device-whitelists/" + ids[2] + ".json").exists());
        JSONObject meta = DCMAuditMetaGeneratorTest.readJSON(folder.getRoot(), "client-data/1/device-whitelists/whitelist-details.json");
        assertEquals(2, meta.getJSONArray("WHITELISTS").length());
        JSONObject first = meta.getJSONArray("WHITELISTS").getJSONObject(0);
        assertEquals(String.join(File.separator, "client-data", "1", "device-whitelists", first.get("WHITELIST_ID") + ".json"), first.get("FILE_PATH"));
    }
}
