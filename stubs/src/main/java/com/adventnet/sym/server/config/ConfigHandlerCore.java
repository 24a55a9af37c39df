// Stand-in for the host's com.adventnet.sym.server.config.ConfigHandlerCore: the generic collection (configuration) handler.
package com.adventnet.sym.server.config;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigHandlerCore {

    public Properties constructSingleConfigProps(ConfigCollection collnObject, String action, Long loginId) throws DCAPIException {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties persistCollection(Properties collectionProps) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties persistModifiedCollection(Properties collectionProps) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties deployCollection(Properties props) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties deleteCollection(Long collectionId) throws SyMException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteCollectionMetaDataFolders(List collnFolders) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateVersionsAndGenerateXml(ArrayList<Long> collnIDList) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addorUpdateCollectionMetaData(Long collectionId, String collnDataDirPath, String domainName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
