// Stand-in for the host's com.me.smp.common.dataprovider.SecurityComputerQueryProvider: limits a query to managed computers of some platforms.
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.SelectQuery;

public class SecurityComputerQueryProvider {

    private static SecurityComputerQueryProvider securityComputerQueryProvider = null;

    public static SecurityComputerQueryProvider getInstance() {
        if (securityComputerQueryProvider == null) {
            securityComputerQueryProvider = new SecurityComputerQueryProvider();
        }
        return securityComputerQueryProvider;
    }

    public SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery, Integer[] platforms) {
        throw new UnsupportedOperationException("not written yet");
    }
}
