// Stand-in for the host's com.me.smp.common.util.UESParamUtil: reads and deletes UES parameters (rows of UESParameter).
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

public class UESParamUtil {

    public static String getUESParameterFromDB(String paramName) throws DataAccessException {
        return (String) DataAccess.get("UESParameter", criteria(paramName)).getFirstValue("UESParameter", "PARAM_VALUE");
    }

    public static void deleteUESParameter(String paramName) throws DataAccessException {
        DataAccess.delete(criteria(paramName));
    }

    private static Criteria criteria(String paramName) {
        return new Criteria(Column.getColumn("UESParameter", "PARAM_NAME"), paramName, QueryConstants.EQUAL);
    }
}
