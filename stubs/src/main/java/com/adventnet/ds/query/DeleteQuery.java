// Stand-in for the host's com.adventnet.ds.query.DeleteQuery: deletes the rows of one table that match.
package com.adventnet.ds.query;

import java.util.List;

public interface DeleteQuery {

    String getTableName();

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void addJoin(Join join);

    List<Join> getJoins();
}
