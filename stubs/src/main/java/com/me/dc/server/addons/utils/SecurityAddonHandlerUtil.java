// Stand-in for the host's com.me.dc.server.addons.utils.SecurityAddonHandlerUtil: state of the security add-on agents.
package com.me.dc.server.addons.utils;

import org.json.JSONArray;

public class SecurityAddonHandlerUtil {

    public boolean isAddonAgentDisabled(String addonName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean proceedMEStatusUpdate(JSONArray statusArray) {
        throw new UnsupportedOperationException("not written yet");
    }
}
