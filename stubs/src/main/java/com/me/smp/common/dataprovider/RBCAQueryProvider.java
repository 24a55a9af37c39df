// Stand-in for the host's com.me.smp.common.dataprovider.RBCAQueryProvider: limits a query to the groups a login may see.
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.SelectQuery;

public class RBCAQueryProvider {

    private static RBCAQueryProvider rbcaQueryProvider = null;

    public static RBCAQueryProvider getInstance() {
        if (rbcaQueryProvider == null) {
            rbcaQueryProvider = new RBCAQueryProvider();
        }
        return rbcaQueryProvider;
    }

    public SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
