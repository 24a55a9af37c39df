// Stand-in for the host's com.me.devicemanagement.framework.webclient.schedulereport.ScheduleReportUtil: report views of a category (rows of ReportView).
package com.me.devicemanagement.framework.webclient.schedulereport;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.HashSet;
import java.util.Set;

public class ScheduleReportUtil {

    public static Set<Long> getViewIdsUnderCategory(int categoryId) {
        try {
            return new HashSet<Long>(DBUtil.getColumnValuesAsList(DataAccess.get("ReportView",
                    new Criteria(Column.getColumn("ReportView", "CATEGORY_ID"), categoryId, QueryConstants.EQUAL)).getRows("ReportView"), "VIEW_ID"));
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
