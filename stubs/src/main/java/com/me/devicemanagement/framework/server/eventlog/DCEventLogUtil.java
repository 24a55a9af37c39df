// Stand-in for the host's com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil: writes event log entries.
package com.me.devicemanagement.framework.server.eventlog;

import java.util.HashMap;

public class DCEventLogUtil {

    private static DCEventLogUtil dcEventLogUtil = null;

    public static DCEventLogUtil getInstance() {
        if (dcEventLogUtil == null) {
            dcEventLogUtil = new DCEventLogUtil();
        }
        return dcEventLogUtil;
    }

    public void addEvent(int eventId, String userName, HashMap resourceMap, String remarksKey, Object remarksArgs, boolean toBeLogged) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addEvent(int eventId, String userName, HashMap resourceMap, String remarksKey, Object remarksArgs, boolean toBeLogged, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
