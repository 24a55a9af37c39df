// Stand-in for the host's metadata file API (the type SoMApiFactoryProvider.getDcMetaDataAPI gives): metadata keys, files and agent settings XML.
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.exception.SyMException;

public class DCMetaDataAPI {

    public String getMetaDataFileNameForKey(String metaDataKey) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getConfigFileName(Integer configId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addOrUpdateMetaData(String metaDataKey, Long customerID, String domainName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateMetaData(Long customerID, String domainName, boolean isForced) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addOrUpdateMasterRepository(String metaDataKey, String fileName, String filePath, int dataScope, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateMasterMetaData(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateAgentSettingsXML(Long customerId) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }
}
