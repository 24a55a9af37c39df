// Stand-in for the host's com.me.smp.common.dataprovider.RBCAQueryProvider: limits a query to the groups a login may see.
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RBCAQueryProvider {

    private static RBCAQueryProvider rbcaQueryProvider = null;

    public static RBCAQueryProvider getInstance() {
        if (rbcaQueryProvider == null) {
            rbcaQueryProvider = new RBCAQueryProvider();
        }
        return rbcaQueryProvider;
    }

    /**
     * A login with rows in LoginToCustomGroup sees only those groups: the query's
     * FilterToCustomGroupRel rows are limited to them. A login with none sees every group.
     */
    public SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginId) throws DataAccessException {
        List<Object> groups = new ArrayList<>();
        Iterator<Row> rows = DataAccess.get("LoginToCustomGroup", new Criteria(Column.getColumn("LoginToCustomGroup", "LOGIN_ID"), loginId, QueryConstants.EQUAL)).getRows("LoginToCustomGroup");
        while (rows.hasNext()) {
            groups.add(rows.next().get("GROUP_RESOURCE_ID"));
        }
        if (!groups.isEmpty()) {
            Criteria scope = new Criteria(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groups.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(selectQuery.getCriteria() == null ? scope : selectQuery.getCriteria().and(scope));
        }
        return selectQuery;
    }
}
