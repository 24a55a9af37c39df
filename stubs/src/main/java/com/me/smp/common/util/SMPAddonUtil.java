// Stand-in for the host's com.me.smp.common.util.SMPAddonUtil: regenerates the metadata files of a customer (master and each domain's).
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPAddonUtil {

    private static SMPAddonUtil smpAddonUtil = null;

    public static SMPAddonUtil getInstance() {
        if (smpAddonUtil == null) {
            smpAddonUtil = new SMPAddonUtil();
        }
        return smpAddonUtil;
    }

    /**
     * False when a file could not be written.
     */
    public boolean updatedDSMetaDataFiles(Long customerId) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("DomainMetaData", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL);
            for (Object domain : new HashSet<Object>(DBUtil.getColumnValuesAsList(DataAccess.get("DomainMetaData", criteria).getRows("DomainMetaData"), "DOMAIN_NAME"))) {
                SoMApiFactoryProvider.getDcMetaDataAPI().generateMetaData(customerId, (String) domain, true);
            }
            SoMApiFactoryProvider.getDcMetaDataAPI().generateMasterMetaData(customerId);
            return true;
        } catch (DataAccessException | SyMException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to regenerate the metadata files of customer " + customerId, ex);
            return false;
        }
    }
}
