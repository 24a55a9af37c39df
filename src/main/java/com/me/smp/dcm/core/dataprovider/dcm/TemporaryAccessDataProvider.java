package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataObject;

import java.util.HashMap;

public class TemporaryAccessDataProvider implements ITemporaryAccessDataProvider {

    private static TemporaryAccessDataProvider temporaryAccessDataProvider = null;

    public static TemporaryAccessDataProvider getInstance() {
        if (temporaryAccessDataProvider == null) {
            temporaryAccessDataProvider = new TemporaryAccessDataProvider();
        }
        return temporaryAccessDataProvider;
    }

    @Override
    public DataObject getTemporaryAccess(Long policyID) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateTAGeneratedCode(String encryptedCode, Long policyID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean validateTempAccessResourceMapping(Long temporaryAccessID, Long resourceID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTemporaryAccessKey(Long temporaryAccessID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateTAAgentStatus(String status, String remarks, Long temporaryAccessID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Field name -> value for TemporaryAccessWrapperBean.fillDataFromMap.
     */
    public HashMap<String, Object> getTemporaryAccessDetails(Long policyID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
