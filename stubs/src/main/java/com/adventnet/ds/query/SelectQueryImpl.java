// Stand-in for the host's com.adventnet.ds.query.SelectQueryImpl: holds what RelationalAPI turns into SQL.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

    private final Table baseTable;
    private List<Column> selectColumns = new ArrayList<>();
    private List<Join> joins = new ArrayList<>();
    private Criteria criteria;
    private GroupByClause groupByClause;
    private List<SortColumn> sortColumns = new ArrayList<>();
    private boolean distinct;

    public SelectQueryImpl(Table baseTable) {
        this.baseTable = baseTable;
    }

    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    public List<Column> getSelectColumns() {
        return selectColumns;
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public List<Join> getJoins() {
        return joins;
    }

    public Table getBaseTable() {
        return baseTable;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setGroupByClause(GroupByClause groupByClause) {
        this.groupByClause = groupByClause;
    }

    public GroupByClause getGroupByClause() {
        return groupByClause;
    }

    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    public List<SortColumn> getSortColumns() {
        return sortColumns;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    /**
     * The copy has its own column, join and sort lists, so adding to one query leaves the other
     * as it was.
     */
    public Object clone() {
        SelectQueryImpl copy = new SelectQueryImpl(baseTable);
        copy.selectColumns = new ArrayList<>(selectColumns);
        copy.joins = new ArrayList<>(joins);
        copy.criteria = criteria;
        copy.groupByClause = groupByClause;
        copy.sortColumns = new ArrayList<>(sortColumns);
        copy.distinct = distinct;
        return copy;
    }
}
