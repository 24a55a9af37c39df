// Stand-in for the host's com.adventnet.ds.query.DeleteQueryImpl: joins only narrow which rows of the
// query's own table are deleted.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class DeleteQueryImpl implements DeleteQuery {

    private final String tableName;
    private Criteria criteria;
    private final List<Join> joins = new ArrayList<>();

    public DeleteQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public List<Join> getJoins() {
        return joins;
    }
}
