/*
 * Contract for loading a customer's audit setting data, which can fail with DataAccessException.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public interface IAuditDataProvider {

    DataObject getAuditSettingDO(Long customerID) throws DataAccessException;
}
