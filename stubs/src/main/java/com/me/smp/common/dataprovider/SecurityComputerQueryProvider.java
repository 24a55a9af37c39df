// Stand-in for the host's com.me.smp.common.dataprovider.SecurityComputerQueryProvider: limits a query to the current customer's computers.
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;

public class SecurityComputerQueryProvider {

    private static SecurityComputerQueryProvider securityComputerQueryProvider = null;

    public static SecurityComputerQueryProvider getInstance() {
        if (securityComputerQueryProvider == null) {
            securityComputerQueryProvider = new SecurityComputerQueryProvider();
        }
        return securityComputerQueryProvider;
    }

    /**
     * The query's Resource rows are kept only when they are computers (RESOURCE_TYPE 1) of the
     * current customer. It goes in as a join, so criteria set later leave it in force. The
     * platforms are not checked.
     */
    public SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery, Integer[] platforms) {
        Criteria managed = new Criteria(Column.getColumn("Customer", "CUSTOMER_ID"), Column.getColumn("Resource", "CUSTOMER_ID"), QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 1, QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("Customer", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL));
        selectQuery.addJoin(new Join("Resource", "Customer", managed, Join.INNER_JOIN));
        return selectQuery;
    }
}
