/*
 * Calls modifyAgentSettings with "reset" and then "dcp", checking after each call the
 * AgentSettings row, the AgentPostInstSettings row and the agent-settings.xml written for customer
 * 1. The tray icon stays on in both modes, while the patch menu, inventory scan, LAUNCH_SDP and
 * PATCH_SCAN are on only for "reset".
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.TestDB;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DCMControllerAgentSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void resetTurnsTheMenusOnAndAnyOtherModeTurnsThemOff() throws Exception {
        for (String mode : new String[]{"reset", "dcp"}) {
            new DCMController().modifyAgentSettings(mode);
            Row settings = DataAccess.get("AgentSettings", null).getFirstRow("AgentSettings");
            Row postInstall = DataAccess.get("AgentPostInstSettings", null).getFirstRow("AgentPostInstSettings");
            boolean on = "reset".equals(mode);
            assertEquals(true, settings.get("SHOW_AGENT_TRAYICON"));
            assertEquals(on, settings.get("SHOW_PATCH_MENU"));
            assertEquals(on, postInstall.get("INVENTORY_SCAN"));
            // The XML is read from client-data/1 under the installation directory, so both the
            // database and the file output are checked.
            String xml = new String(Files.readAllBytes(new File(SyMUtil.getInstallationDir(), "client-data/1/agent-settings.xml").toPath()));
            assertTrue(xml.contains("LAUNCH_SDP=\"" + on + "\"") && xml.contains("PATCH_SCAN=\"" + on + "\""));
        }
        // Two calls leave a single settings row, so the second call updates it rather than
        // inserting another.
        assertEquals(1, TestDB.count("AgentSettings", null));
    }
}
