// Stand-in for the host's demo util API (ApiFactoryProvider.getDemoUtilAPI): demo mode from the dcm.demo setting.
package com.me.devicemanagement.framework.server.factory;

public class DemoUtilAPI {

    public boolean isDemoMode() {
        return Boolean.parseBoolean(System.getProperty("dcm.demo", "false"));
    }
}
