// Stand-in for the host's com.me.smp.common.api.v1.service.SMPResourceService: filters resources to the managed ones.
package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.List;

public class SMPResourceService {

    private static SMPResourceService smpResourceService = null;

    public static SMPResourceService getInstance() {
        if (smpResourceService == null) {
            smpResourceService = new SMPResourceService();
        }
        return smpResourceService;
    }

    // The ids that are Resource rows of that RESOURCE_TYPE (1 computers, 2 users), in a new list.
    public List<Long> getManagedResourcesByType(List<Long> resourceIds, Integer groupType) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds, QueryConstants.IN)
                .and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), groupType, QueryConstants.EQUAL));
        return DBUtil.getColumnValuesAsList(DataAccess.get("Resource", criteria).getRows("Resource"), "RESOURCE_ID");
    }
}
