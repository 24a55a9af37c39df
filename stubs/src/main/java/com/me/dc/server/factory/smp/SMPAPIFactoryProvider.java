// Stand-in for the host's com.me.dc.server.factory.smp.SMPAPIFactoryProvider: gives the device control API and the
// config API that the module registered at start.
package com.me.dc.server.factory.smp;

import com.me.dc.server.factory.ConfigAPIFactory;

public class SMPAPIFactoryProvider {

    private static DCMAPIFactory dcmAPI = null;
    private static ConfigAPIFactory configAPI = null;

    public static DCMAPIFactory getDCMAPI() {
        return dcmAPI;
    }

    public static void setDCMAPI(DCMAPIFactory api) {
        dcmAPI = api;
    }

    public static ConfigAPIFactory getConfigAPI() {
        return configAPI;
    }

    public static void setConfigAPI(ConfigAPIFactory api) {
        configAPI = api;
    }
}
