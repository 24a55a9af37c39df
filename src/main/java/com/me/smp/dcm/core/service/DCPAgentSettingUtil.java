/*
 * Applies a mode to the current customer's agent settings in two steps: first the agent UI flags,
 * then the post-install scan flags followed by regenerating the agent settings XML. The mode
 * "reset" turns the mode-dependent flags on, and any other value, including null, turns them off.
 * Each step catches its own errors, so a failure in the first does not stop the second.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.sym.server.util.AgentSettingsUtil;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCPAgentSettingUtil {

    private static DCPAgentSettingUtil dcpAgentSettingUtil;
    private static Logger logger = Logger.getLogger("DCMLogger");
    private static String sourceClass = DCPAgentSettingUtil.class.getName();

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private DCPAgentSettingUtil() {
    }

    public static DCPAgentSettingUtil getInstance() {
        if (dcpAgentSettingUtil == null) {
            dcpAgentSettingUtil = new DCPAgentSettingUtil();
        }
        return dcpAgentSettingUtil;
    }

    public void modifyAgentSettings(String mode) {
        agentSettings(mode);
        postAgentSettings(mode);
    }


    private static void agentSettings(String mode) {
        try {
            Properties agentProps = new Properties();
            // These seven flags are set to true in every mode.
            agentProps.setProperty("SHOW_AGENT_TRAYICON", "true");
            agentProps.setProperty("SHOW_WELCOME_MESSAGE", "true");
            agentProps.setProperty("SHOW_BALLOON", "true");
            agentProps.setProperty("APPLY_TA_BALLOON", "true");
            agentProps.setProperty("SHOW_TEMP_ACCESS", "true");
            agentProps.setProperty("PROCESS_POLICY_BALLOON", "true");
            agentProps.setProperty("SHOW_CONFIG_MENU", "true");

            // Only the exact string "reset" gives true; calling equals on the literal keeps a null
            // mode from throwing and sends it to false.
            String status = "reset".equals(mode) ? "true" : "false";

            agentProps.setProperty("SHOW_PATCH_MENU", status);
            agentProps.setProperty("LAUNCH_SDP", status);
            agentProps.setProperty("SHOW_INV_MENU", status);
            agentProps.setProperty("SHOW_USER_LOGON_MENU", status);
            agentProps.setProperty("SHOW_PROHIBITED_SW_MENU", status);
            agentProps.setProperty("SHOW_SSP_MENU", status);
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            // put is used instead of setProperty because the customer ID is a Long, not a String.
            agentProps.put("CUSTOMER_ID", customerId);
            AgentSettingsUtil.addOrUpdateAgentSettings(agentProps);
        } catch (SyMException ex) {
            logger.log(Level.INFO, "Exception while modifying the AgentSettings");
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    private static void postAgentSettings(String mode) {
        // Unlike agentSettings, only SyMException is caught here, so any other exception
        // propagates out of modifyAgentSettings.
        try {
            String status = "reset".equals(mode) ? "true" : "false";
            Properties postInstallProps = new Properties();
            postInstallProps.setProperty("INVENTORY_SCAN", status);
            postInstallProps.setProperty("PATCH_SCAN", status);
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            postInstallProps.put("CUSTOMER_ID", customerId);
            AgentSettingsUtil.addOrUpdateAgentPostInstSettings(postInstallProps);
            // Runs after both settings updates have been stored, and only if the post-install
            // update did not throw.
            SoMApiFactoryProvider.getDcMetaDataAPI().generateAgentSettingsXML(customerId);
        } catch (SyMException ex) {
            logger.log(Level.INFO, "Exception while modifying the PostAgentSettings");
        }
    }

}
