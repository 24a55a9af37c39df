package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataObject;

public interface ITemporaryAccessDataProvider {

    DataObject getTemporaryAccess(Long policyID);

    void updateTAGeneratedCode(String encryptedCode, Long policyID);
}
