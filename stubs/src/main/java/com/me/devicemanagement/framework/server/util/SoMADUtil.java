// Stand-in for the host's com.me.devicemanagement.framework.server.util.SoMADUtil: domain lookups of the computer inventory.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

public class SoMADUtil {

    private static SoMADUtil soMADUtil = null;

    public static SoMADUtil getInstance() {
        if (soMADUtil == null) {
            soMADUtil = new SoMADUtil();
        }
        return soMADUtil;
    }

    // A domain is a Resource row of RESOURCE_TYPE 5 named as the domain; null when the customer has none.
    public Long getResourceIDForDomain(String domainName, Long customerId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("Resource", "NAME"), domainName, QueryConstants.EQUAL, false)
                .and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 5, QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
        return (Long) DataAccess.get("Resource", criteria).getFirstValue("Resource", "RESOURCE_ID");
    }

    public boolean getUniqueIDStatus(Long customerId) {
        // This server tells computers apart by name and domain alone.
        return false;
    }
}
