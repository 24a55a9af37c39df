/*
 * Contract for loading a temporary access policy's rows by policy id, and for storing that
 * policy's encrypted generated access code.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public interface ITemporaryAccessDataProvider {

    DataObject getTemporaryAccess(Long policyID) throws DataAccessException;

    void updateTAGeneratedCode(String encryptedCode, Long policyID) throws DataAccessException;
}
