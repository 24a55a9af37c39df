// Part of the persistence stand-in (no host class of this name is used by the module): turns select and
// delete queries into H2 SQL whose values are all parameters.
package com.adventnet.db.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLGenerator {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> parameters = new ArrayList<>();
    // table alias (upper case) -> table name, for the tables of the query being written
    private final Map<String, String> tableNames = new HashMap<>();
    // per select position: {table name, column name}, or null for a count or a derived table's column
    private final List<String[]> slots = new ArrayList<>();

    public static Statement forSelect(SelectQuery selectQuery) {
        SQLGenerator generator = new SQLGenerator();
        generator.select(selectQuery);
        return new Statement(generator.sql.toString(), generator.parameters, generator.slots);
    }

    /**
     * Without joins the rows are deleted by the criteria alone; with joins, the rows of the query's
     * own table that the joined select finds are deleted through H2's _ROWID_.
     */
    public static Statement forDelete(DeleteQuery deleteQuery) {
        SQLGenerator generator = new SQLGenerator();
        String table = quote(deleteQuery.getTableName());
        generator.sql.append("DELETE FROM ").append(table);
        if (deleteQuery.getJoins().isEmpty()) {
            if (deleteQuery.getCriteria() != null) {
                generator.sql.append(" WHERE ");
                generator.criteria(deleteQuery.getCriteria());
            }
        } else {
            generator.sql.append(" WHERE ").append(table).append("._ROWID_ IN (SELECT ").append(table).append("._ROWID_");
            generator.from(Table.getTable(deleteQuery.getTableName()), deleteQuery.getJoins());
            if (deleteQuery.getCriteria() != null) {
                generator.sql.append(" WHERE ");
                generator.criteria(deleteQuery.getCriteria());
            }
            generator.sql.append(")");
        }
        return new Statement(generator.sql.toString(), generator.parameters, generator.slots);
    }

    static String quote(String identifier) {
        return "\"" + identifier.toUpperCase() + "\"";
    }

    private void select(SelectQuery query) {
        registerTables(query.getBaseTable(), query.getJoins());
        sql.append("SELECT ");
        if (query.isDistinct()) {
            sql.append("DISTINCT ");
        }
        List<Column> columns = query.getSelectColumns();
        if (columns.isEmpty()) {
            columns = Arrays.asList(Column.getColumn(query.getBaseTable().getTableAlias(), "*"));
        }
        boolean first = true;
        for (Column column : columns) {
            for (Column selected : expand(column)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(expression(selected));
                if (selected.getColumnAlias() != null) {
                    sql.append(" AS ").append(quote(selected.getColumnAlias()));
                }
                String tableName = tableNames.get(selected.getTableAlias().toUpperCase());
                slots.add(selected.getCountOf() == null && tableName != null ? new String[]{tableName, selected.getColumnName()} : null);
            }
        }
        from(query.getBaseTable(), query.getJoins());
        if (query.getCriteria() != null) {
            sql.append(" WHERE ");
            criteria(query.getCriteria());
        }
        GroupByClause groupBy = query.getGroupByClause();
        if (groupBy != null && !groupBy.getGroupByColumns().isEmpty()) {
            sql.append(" GROUP BY ");
            first = true;
            for (Column column : groupBy.getGroupByColumns()) {
                for (Column grouped : expand(column)) {
                    sql.append(first ? "" : ", ").append(expression(grouped));
                    first = false;
                }
            }
        }
        if (!query.getSortColumns().isEmpty()) {
            sql.append(" ORDER BY ");
            first = true;
            for (SortColumn sortColumn : query.getSortColumns()) {
                sql.append(first ? "" : ", ").append(expression(sortColumn.getColumn())).append(sortColumn.isAscending() ? " ASC" : " DESC");
                first = false;
            }
        }
    }

    private void registerTables(Table baseTable, List<Join> joins) {
        tableNames.put(baseTable.getTableAlias().toUpperCase(), baseTable.getTableName());
        for (Join join : joins) {
            for (Table table : new Table[]{join.getBaseTable(), join.getReferencedTable()}) {
                if (!(table instanceof DerivedTable)) {
                    tableNames.put(table.getTableAlias().toUpperCase(), table.getTableName());
                }
            }
        }
    }

    /**
     * "*" of a real table becomes its columns, so each result column is known by name.
     */
    private List<Column> expand(Column column) {
        String tableName = tableNames.get(column.getTableAlias().toUpperCase());
        if (!"*".equals(column.getColumnName()) || column.getCountOf() != null || tableName == null) {
            return Arrays.asList(column);
        }
        List<Column> columns = new ArrayList<>();
        try {
            for (String columnName : RelationalAPI.getInstance().getTableInfo(tableName).getColumns()) {
                columns.add(Column.getColumn(column.getTableAlias(), columnName));
            }
        } catch (SQLException ex) {
            throw new IllegalArgumentException("Unknown table " + tableName, ex);
        }
        return columns;
    }

    private String expression(Column column) {
        if (column.getCountOf() != null) {
            Column counted = column.getCountOf();
            return "COUNT(" + ("*".equals(counted.getColumnName()) ? "*" : quote(counted.getTableAlias()) + "." + quote(counted.getColumnName())) + ")";
        }
        return quote(column.getTableAlias()) + "." + quote(column.getColumnName());
    }

    /**
     * A join whose referenced table is already in the query but whose base table is not joins the
     * base table instead, so joins may be added from either side.
     */
    private void from(Table baseTable, List<Join> joins) {
        sql.append(" FROM ");
        table(baseTable);
        List<String> present = new ArrayList<>();
        present.add(baseTable.getTableAlias().toUpperCase());
        for (Join join : joins) {
            Table joined = join.getReferencedTable();
            if (present.contains(joined.getTableAlias().toUpperCase()) && !present.contains(join.getBaseTable().getTableAlias().toUpperCase())) {
                joined = join.getBaseTable();
            }
            present.add(joined.getTableAlias().toUpperCase());
            sql.append(join.getJoinType() == Join.LEFT_JOIN ? " LEFT OUTER JOIN " : " INNER JOIN ");
            table(joined);
            sql.append(" ON ");
            if (join.getCriteria() != null) {
                criteria(join.getCriteria());
            } else {
                String base = quote(join.getBaseTable().getTableAlias());
                String referenced = quote(join.getReferencedTable().getTableAlias());
                for (int index = 0; index < join.getBaseColumns().length; index++) {
                    sql.append(index > 0 ? " AND " : "").append(base).append(".").append(quote(join.getBaseColumns()[index]))
                            .append(" = ").append(referenced).append(".").append(quote(join.getReferencedColumns()[index]));
                }
            }
        }
    }

    private void table(Table table) {
        if (table instanceof DerivedTable) {
            SQLGenerator sub = new SQLGenerator();
            sub.select(((DerivedTable) table).getSubQuery());
            sql.append("(").append(sub.sql).append(") ");
            parameters.addAll(sub.parameters);
        } else {
            sql.append(quote(table.getTableName())).append(" ");
        }
        sql.append(quote(table.getTableAlias()));
    }

    private void criteria(Criteria criteria) {
        if (criteria.getOperator() != null) {
            sql.append("(");
            criteria(criteria.getLeftCriteria());
            sql.append(" ").append(criteria.getOperator()).append(" ");
            criteria(criteria.getRightCriteria());
            sql.append(")");
            return;
        }
        Object value = criteria.getValue();
        boolean ignoreCase = !criteria.isCaseSensitive();
        String column = expression(criteria.getColumn());
        if (ignoreCase) {
            column = "UPPER(CAST(" + column + " AS VARCHAR))";
        }
        int comparator = criteria.getComparator();
        if (value instanceof Column) {
            sql.append(column).append(operator(comparator)).append(expression((Column) value));
            return;
        }
        if (comparator == QueryConstants.IN || comparator == QueryConstants.NOT_IN) {
            List<Object> values = valuesOf(value);
            if (values.isEmpty()) {
                sql.append(comparator == QueryConstants.IN ? "1 = 0" : "1 = 1");
                return;
            }
            sql.append(column).append(comparator == QueryConstants.IN ? " IN (" : " NOT IN (");
            for (int index = 0; index < values.size(); index++) {
                sql.append(index > 0 ? ", " : "").append(ignoreCase ? "UPPER(?)" : "?");
                parameters.add(values.get(index));
            }
            sql.append(")");
            return;
        }
        if (value == null && (comparator == QueryConstants.EQUAL || comparator == QueryConstants.NOT_EQUAL)) {
            sql.append(column).append(comparator == QueryConstants.EQUAL ? " IS NULL" : " IS NOT NULL");
            return;
        }
        if (comparator == QueryConstants.LIKE || comparator == QueryConstants.NOT_LIKE) {
            String pattern = String.valueOf(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%');
            sql.append(column).append(comparator == QueryConstants.LIKE ? " LIKE " : " NOT LIKE ").append(ignoreCase ? "UPPER(?)" : "?").append(" ESCAPE '\\'");
            parameters.add(pattern);
            return;
        }
        sql.append(column).append(operator(comparator)).append(ignoreCase ? "UPPER(?)" : "?");
        parameters.add(value);
    }

    public static List<Object> valuesOf(Object value) {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int index = 0; index < java.lang.reflect.Array.getLength(value); index++) {
                values.add(java.lang.reflect.Array.get(value, index));
            }
        } else {
            values.add(value);
        }
        return values;
    }

    private static String operator(int comparator) {
        switch (comparator) {
            case QueryConstants.EQUAL:
                return " = ";
            case QueryConstants.NOT_EQUAL:
                return " <> ";
            case QueryConstants.GREATER_EQUAL:
                return " >= ";
            case QueryConstants.GREATER_THAN:
                return " > ";
            case QueryConstants.LESS_EQUAL:
                return " <= ";
            case QueryConstants.LESS_THAN:
                return " < ";
            default:
                throw new IllegalArgumentException("Unknown comparator " + comparator);
        }
    }

    public static class Statement {
        private final String sql;
        private final List<Object> parameters;
        private final List<String[]> slots;

        Statement(String sql, List<Object> parameters, List<String[]> slots) {
            this.sql = sql;
            this.parameters = parameters;
            this.slots = slots;
        }

        public String getSQL() {
            return sql;
        }

        public List<Object> getParameters() {
            return parameters;
        }

        /**
         * For each select position, {table name, column name}; null for a count or a column of a
         * derived table.
         */
        public List<String[]> getSlots() {
            return slots;
        }
    }
}
