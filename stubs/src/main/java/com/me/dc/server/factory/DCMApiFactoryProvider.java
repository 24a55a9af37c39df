// Stand-in for the host's com.me.dc.server.factory.DCMApiFactoryProvider: gives the host's device control metadata API.
package com.me.dc.server.factory;

public class DCMApiFactoryProvider {

    private static DCMMetaDataAPI dcmMetaDataAPI = new DCMMetaDataAPI();

    public static DCMMetaDataAPI getDCMMetaDataApi() {
        return dcmMetaDataAPI;
    }
}
