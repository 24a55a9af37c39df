// Stand-in for the host's com.adventnet.ds.query.GroupByClause: the columns a query groups by.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class GroupByClause {

    private final List<Column> groupByColumns;

    public GroupByClause(List groupByColumns) {
        this.groupByColumns = new ArrayList<Column>(groupByColumns);
    }

    public List<Column> getGroupByColumns() {
        return groupByColumns;
    }
}
