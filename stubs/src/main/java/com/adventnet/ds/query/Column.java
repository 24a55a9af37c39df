// Stand-in for the host's com.adventnet.ds.query.Column: a table column, "*", or count() of one, with an alias.
package com.adventnet.ds.query;

public class Column {

    private String tableAlias;
    private String columnName;
    private String columnAlias;
    private Column countOf;

    public Column(String tableAlias, String columnName) {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
    }

    public Column(String tableAlias, String columnName, String columnAlias) {
        this(tableAlias, columnName);
        this.columnAlias = columnAlias;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    public static Column getColumn(String tableAlias, String columnName, String columnAlias) {
        return new Column(tableAlias, columnName, columnAlias);
    }

    /**
     * The counted column is kept apart, so a later setColumnName renames only the result.
     */
    public Column count() {
        Column count = new Column(tableAlias, columnName);
        count.countOf = new Column(tableAlias, columnName);
        return count;
    }

    public Column getCountOf() {
        return countOf;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    @Override
    public String toString() {
        return (countOf != null ? "count(" + countOf + ")" : tableAlias + "." + columnName) + (columnAlias != null ? " as " + columnAlias : "");
    }
}
