package com.me.smp.dcm.core.metracking;

import com.me.smp.common.util.METrackJSONFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class METrackerDeviceControlServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("dcm.install.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.install.dir");
        System.clearProperty("dcm.roles");
    }

    private static Object counter(String name) {
        return METrackJSONFileUtil.getInstance().gettrackingParams(name, null);
    }

    @Test
    public void countersGrowInTheTrackingFileOnlyForTechnicians() {
        METrackerDeviceControlService service = new METrackerDeviceControlService();
        service.updateTechPolicyCreationCount(1);
        assertNull(counter("Tech_Req"));
        System.setProperty("dcm.roles", "DeviceControlMgmt_Read");
        service.updateTechPolicyCreationCount(1);
        service.updateTechPolicyCreationCount(1);
        service.updateTechPolicyCreationCount(2);
        service.updateTechPolicyCreationCount(3);
        service.updateInstallationPopupEvent("Installed");
        assertEquals(2L, counter("Tech_Req"));
        assertEquals(1L, counter("MAC_Tech_Req"));
        assertEquals(1L, counter("Installed"));
    }
}
