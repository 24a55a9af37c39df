/*
 * Checks the counters written to the me-tracking.json file. setUp deletes the file so every
 * counter starts out absent, and tearDown clears dcm.roles so the role does not leak into other
 * tests.
 */
package com.me.smp.dcm.core.metracking;

import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.util.METrackJSONFileUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class METrackerDeviceControlServiceTest {

    @Before
    public void setUp() {
        new File(SyMUtil.getInstallationDir(), "metracking/me-tracking.json").delete();
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.roles");
    }

    private static Object counter(String name) {
        return METrackJSONFileUtil.getInstance().gettrackingParams(name, null);
    }

    @Test
    public void countersGrowInTheTrackingFileOnlyForTechnicians() {
        METrackerDeviceControlService service = new METrackerDeviceControlService();
        service.updateTechPolicyCreationCount(1);
        // Without dcm.roles set, the call records nothing.
        assertNull(counter("Tech_Req"));
        System.setProperty("dcm.roles", "DeviceControlMgmt_Read");
        service.updateTechPolicyCreationCount(1);
        service.updateTechPolicyCreationCount(1);
        service.updateTechPolicyCreationCount(2);
        service.updateTechPolicyCreationCount(3);
        service.updateInstallationPopupEvent("Installed");
        // Two calls with 1 give Tech_Req 2 and one call with 2 gives MAC_Tech_Req 1; the call with
        // 3 adds to neither.
        assertEquals(2L, counter("Tech_Req"));
        assertEquals(1L, counter("MAC_Tech_Req"));
        // The popup event name itself is used as the counter key.
        assertEquals(1L, counter("Installed"));
    }
}
