// Stand-in for the host's com.adventnet.sym.server.admin.SoMCoreUtil: the resource id of a managed computer, found by
// name, domain and customer among the computer rows of Resource; 0 when there is none.
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.dc.som.core.Computer;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SoMCoreUtil {

    private static SoMCoreUtil soMCoreUtil = null;

    public static SoMCoreUtil getInstance() {
        if (soMCoreUtil == null) {
            soMCoreUtil = new SoMCoreUtil();
        }
        return soMCoreUtil;
    }

    public Long getManagedCompResourceId(Computer computer) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("Resource", "NAME"), computer.getComputerName(), QueryConstants.EQUAL, false);
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"), computer.getDomainName(), QueryConstants.EQUAL, false));
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 1, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), computer.getCustomerId(), QueryConstants.EQUAL));
            Long resourceId = (Long) DataAccess.get("Resource", criteria).getFirstValue("Resource", "RESOURCE_ID");
            return resourceId == null ? 0L : resourceId;
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to find computer " + computer.getComputerName(), ex);
            return 0L;
        }
    }
}
