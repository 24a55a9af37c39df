// Stand-in for the host's com.adventnet.persistence.DataObject: rows grouped by table, matched in memory by
// criteria, and written back by Persistence.add / update.
package com.adventnet.persistence;

import com.adventnet.db.api.SQLGenerator;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class DataObject {

    private final List<Row> rows = new ArrayList<>();
    private final List<Row> deletedRows = new ArrayList<>();

    public void addRow(Row row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    /**
     * Marks a row read from the database as changed; its values are written by the next update.
     */
    public void updateRow(Row row) {
        addRow(row);
        if (row.state == Row.STORED) {
            row.state = Row.MODIFIED;
        }
    }

    public void deleteRow(Row row) {
        if (rows.remove(row) && row.state != Row.NEW) {
            deletedRows.add(row);
        }
    }

    public void deleteRows(String tableName, Criteria criteria) {
        for (Row row : matching(tableName, criteria)) {
            deleteRow(row);
        }
    }

    public Iterator<Row> getRows(String tableName) {
        return matching(tableName, null).iterator();
    }

    public Iterator<Row> getRows(String tableName, Criteria criteria) {
        return matching(tableName, criteria).iterator();
    }

    public Row getRow(String tableName) {
        return getRow(tableName, null);
    }

    public Row getRow(String tableName, Criteria criteria) {
        List<Row> found = matching(tableName, criteria);
        return found.isEmpty() ? null : found.get(0);
    }

    public Row getFirstRow(String tableName) {
        return getRow(tableName, null);
    }

    public Object getFirstValue(String tableName, String columnName) {
        Row row = getRow(tableName, null);
        return row == null ? null : row.get(columnName);
    }

    public boolean containsTable(String tableName) {
        return !matching(tableName, null).isEmpty();
    }

    public int size(String tableName) {
        return matching(tableName, null).size();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    List<Row> getAllRows() {
        return rows;
    }

    List<Row> getDeletedRows() {
        return deletedRows;
    }

    private List<Row> matching(String tableName, Criteria criteria) {
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (row.getTableName().equalsIgnoreCase(tableName) && (criteria == null || matches(row, criteria))) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean matches(Row row, Criteria criteria) {
        if ("AND".equals(criteria.getOperator())) {
            return matches(row, criteria.getLeftCriteria()) && matches(row, criteria.getRightCriteria());
        }
        if ("OR".equals(criteria.getOperator())) {
            return matches(row, criteria.getLeftCriteria()) || matches(row, criteria.getRightCriteria());
        }
        Object actual = value(row, criteria.getColumn());
        Object expected = criteria.getValue() instanceof Column ? value(row, (Column) criteria.getValue()) : criteria.getValue();
        boolean ignoreCase = !criteria.isCaseSensitive();
        switch (criteria.getComparator()) {
            case QueryConstants.EQUAL:
                return same(actual, expected, ignoreCase);
            case QueryConstants.NOT_EQUAL:
                return !same(actual, expected, ignoreCase);
            case QueryConstants.LIKE:
            case QueryConstants.NOT_LIKE:
                boolean like = actual != null && expected != null && like(actual.toString(), expected.toString(), ignoreCase);
                return criteria.getComparator() == QueryConstants.LIKE ? like : !like;
            case QueryConstants.IN:
            case QueryConstants.NOT_IN:
                boolean in = false;
                for (Object candidate : SQLGenerator.valuesOf(expected)) {
                    in = in || same(actual, candidate, ignoreCase);
                }
                return criteria.getComparator() == QueryConstants.IN ? in : !in;
            default:
                if (actual == null || expected == null) {
                    return false;
                }
                int order = compare(actual, expected);
                switch (criteria.getComparator()) {
                    case QueryConstants.GREATER_EQUAL:
                        return order >= 0;
                    case QueryConstants.GREATER_THAN:
                        return order > 0;
                    case QueryConstants.LESS_EQUAL:
                        return order <= 0;
                    case QueryConstants.LESS_THAN:
                        return order < 0;
                    default:
                        throw new IllegalArgumentException("Unknown comparator " + criteria.getComparator());
                }
        }
    }

    /**
     * A column of another table than the row's has no value here.
     */
    private static Object value(Row row, Column column) {
        return column.getTableAlias().equalsIgnoreCase(row.getTableName()) ? row.get(column.getColumnName()) : null;
    }

    private static boolean same(Object actual, Object expected, boolean ignoreCase) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        if (actual instanceof Number || expected instanceof Number) {
            try {
                return compare(actual, expected) == 0;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        return ignoreCase ? actual.toString().equalsIgnoreCase(expected.toString()) : actual.toString().equals(expected.toString());
    }

    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number || expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        return actual.toString().compareTo(expected.toString());
    }

    private static boolean like(String actual, String pattern, boolean ignoreCase) {
        StringBuilder regex = new StringBuilder();
        String[] parts = pattern.split("\\*", -1);
        for (int index = 0; index < parts.length; index++) {
            regex.append(index > 0 ? ".*" : "").append(Pattern.quote(parts[index]));
        }
        return Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(actual).matches();
    }

    @Override
    public String toString() {
        return rows.toString();
    }
}
