// Stand-in for the host's com.adventnet.ds.query.SelectQuery: a select over a table and its joins.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery extends Cloneable {

    void addSelectColumn(Column column);

    List<Column> getSelectColumns();

    void addJoin(Join join);

    List<Join> getJoins();

    Table getBaseTable();

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void setGroupByClause(GroupByClause groupByClause);

    GroupByClause getGroupByClause();

    void addSortColumn(SortColumn sortColumn);

    List<SortColumn> getSortColumns();

    void setDistinct(boolean distinct);

    boolean isDistinct();

    Object clone();
}
