// Stand-in for the host's com.adventnet.ds.query.Join: an inner or left join on column pairs or on a criteria.
package com.adventnet.ds.query;

public class Join {

    public static final int LEFT_JOIN = 1;
    public static final int INNER_JOIN = 2;

    private final Table baseTable;
    private final Table referencedTable;
    private String[] baseColumns;
    private String[] referencedColumns;
    private Criteria criteria;
    private final int joinType;

    public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
        this(Table.getTable(baseTable), Table.getTable(referencedTable), baseColumns, referencedColumns, joinType);
    }

    public Join(Table baseTable, Table referencedTable, String[] baseColumns, String[] referencedColumns, int joinType) {
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.baseColumns = baseColumns;
        this.referencedColumns = referencedColumns;
        this.joinType = joinType;
    }

    public Join(String baseTable, String referencedTable, Criteria criteria, int joinType) {
        this.baseTable = Table.getTable(baseTable);
        this.referencedTable = Table.getTable(referencedTable);
        this.criteria = criteria;
        this.joinType = joinType;
    }

    public Table getBaseTable() {
        return baseTable;
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public String[] getBaseColumns() {
        return baseColumns;
    }

    public String[] getReferencedColumns() {
        return referencedColumns;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public int getJoinType() {
        return joinType;
    }
}
