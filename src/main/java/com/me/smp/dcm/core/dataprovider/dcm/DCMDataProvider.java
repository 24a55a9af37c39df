package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DCMDataProvider implements IDCMDataProvider {

    private static DCMDataProvider dcmDataProvider = null;

    public static DCMDataProvider getInstance() {
        if (dcmDataProvider == null) {
            dcmDataProvider = new DCMDataProvider();
        }
        return dcmDataProvider;
    }

    public static Persistence getPersistence() {
        return SyMUtil.getPersistence();
    }

    /**
     * Each map holds at least "supportedDeviceID".
     */
    @Override
    public List<HashMap<String, Object>> getSupportedDevices(Boolean flag) throws SQLException {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isDevicePolicyCollection(Long collectionID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * OS type of the collection's policies: 1 Windows, 2 Mac, 4 both.
     */
    public Integer osPlatformCollectionContains(Long collectionID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DataObject getPolicyDeployData(Long collectionID, String policyType) throws DataAccessException {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getPolicyExcludedUserFromAgent(Long policyID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
