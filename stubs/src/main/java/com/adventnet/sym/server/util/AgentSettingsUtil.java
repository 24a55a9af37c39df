// Stand-in for the host's com.adventnet.sym.server.util.AgentSettingsUtil: stores agent and post-install settings of a customer.
package com.adventnet.sym.server.util;

import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.Properties;

public class AgentSettingsUtil {

    public static void addOrUpdateAgentSettings(Properties agentProps) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void addOrUpdateAgentPostInstSettings(Properties postInstallProps) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }
}
