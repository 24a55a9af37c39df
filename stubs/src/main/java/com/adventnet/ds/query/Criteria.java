// Stand-in for the host's com.adventnet.ds.query.Criteria: a comparison of a column with a value, a column
// or an array, or two criteria joined by and / or.
package com.adventnet.ds.query;

public class Criteria {

    private Column column;
    private Object value;
    private int comparator;
    private boolean caseSensitive = true;
    private Criteria left;
    private Criteria right;
    private String operator;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this(column, value, comparator);
        this.caseSensitive = caseSensitive;
    }

    private Criteria(Criteria left, String operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria and(Criteria criteria) {
        return new Criteria(this, "AND", criteria);
    }

    public Criteria or(Criteria criteria) {
        return new Criteria(this, "OR", criteria);
    }

    public Column getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }

    public int getComparator() {
        return comparator;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public Criteria getLeftCriteria() {
        return left;
    }

    public Criteria getRightCriteria() {
        return right;
    }

    /**
     * "AND" or "OR" for joined criteria, null for a single comparison.
     */
    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        if (operator != null) {
            return "(" + left + " " + operator + " " + right + ")";
        }
        Object shown = value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value;
        return column + " <" + comparator + "> " + shown;
    }
}
