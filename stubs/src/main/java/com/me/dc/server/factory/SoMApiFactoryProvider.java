// Stand-in for the host's com.me.dc.server.factory.SoMApiFactoryProvider: gives the host's metadata file API.
package com.me.dc.server.factory;

public class SoMApiFactoryProvider {

    private static DCMetaDataAPI dcMetaDataAPI = new DCMetaDataAPI();

    public static DCMetaDataAPI getDcMetaDataAPI() {
        return dcMetaDataAPI;
    }
}
