// Stand-in for the host's com.me.devicemanagement.framework.server.eventlog.EventConstant: event log constants.
package com.me.devicemanagement.framework.server.eventlog;

public final class EventConstant {

    public static final String DC_SYSTEM_USER = "DC-SYSTEM-USER";
}
