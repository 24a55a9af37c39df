package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.util.List;

public class AuditDataProvider implements IAuditDataProvider {

    private static AuditDataProvider auditDataProvider = null;

    public static AuditDataProvider getInstance() {
        if (auditDataProvider == null) {
            auditDataProvider = new AuditDataProvider();
        }
        return auditDataProvider;
    }

    @Override
    public DataObject getAuditSettingDO(Long customerID) throws DataAccessException {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Integer> fillDefaultFileOperations() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Long> fillDefaultSupportedDeviceTypes() {
        throw new UnsupportedOperationException("not written yet");
    }
}
