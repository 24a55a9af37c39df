// Stand-in for the host's com.me.smp.common.util.SMPResourceUtil: the resource type a set of targets shares.
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SMPResourceUtil {

    private static SMPResourceUtil smpResourceUtil = null;

    public static SMPResourceUtil getInstance() {
        if (smpResourceUtil == null) {
            smpResourceUtil = new SMPResourceUtil();
        }
        return smpResourceUtil;
    }

    // The RESOURCE_TYPE all the resources share (101 for custom groups); refused when none is known or they differ.
    public int getTargetResourceType(List<Long> resourceIds) throws DCAPIException {
        Set types;
        try {
            types = new HashSet(DBUtil.getColumnValuesAsList(DataAccess.get("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds, QueryConstants.IN)).getRows("Resource"), "RESOURCE_TYPE"));
        } catch (DataAccessException ex) {
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, ex.getMessage());
        }
        if (types.size() != 1) {
            throw new DCAPIException(DCAPIErrorCodes.INCORRECT_REQUEST_DATA, "Targets of no one type: " + resourceIds);
        }
        return (Integer) types.iterator().next();
    }
}
