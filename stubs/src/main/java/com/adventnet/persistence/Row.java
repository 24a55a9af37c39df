// Stand-in for the host's com.adventnet.persistence.Row: one row of a table, its values by column name. A new
// row of a table whose key the database generates gets its key when it is made.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Row {

    static final int NEW = 0;
    static final int STORED = 1;
    static final int MODIFIED = 2;

    private final String tableName;
    private final RelationalAPI.TableInfo tableInfo;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Map<String, Object> storedKey;
    int state = NEW;

    public Row(String tableName) {
        this(tableName, info(tableName));
        if (tableInfo.isGeneratedKey()) {
            try {
                values.put(tableInfo.getPrimaryKey().get(0), RelationalAPI.getInstance().nextKey());
            } catch (SQLException ex) {
                throw new IllegalStateException("Unable to generate a key for " + tableName, ex);
            }
        }
    }

    private Row(String tableName, RelationalAPI.TableInfo tableInfo) {
        this.tableName = tableName;
        this.tableInfo = tableInfo;
    }

    /**
     * A row as read from the database, with no new key.
     */
    static Row stored(String tableName, Map<String, Object> columnValues) {
        Row row = new Row(tableName, info(tableName));
        row.values.putAll(columnValues);
        row.markStored();
        return row;
    }

    private static RelationalAPI.TableInfo info(String tableName) {
        try {
            return RelationalAPI.getInstance().getTableInfo(tableName);
        } catch (SQLException ex) {
            throw new IllegalArgumentException("Unknown table " + tableName, ex);
        }
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Column names ignore case. Null when the column was never set or read.
     */
    public Object get(String columnName) {
        return values.get(columnName.toUpperCase());
    }

    /**
     * The value is turned into the column's own type (Long for BIGINT, Integer for INTEGER, Boolean
     * for BOOLEAN, String for text) when it can be, so a row holds what it would hold once read back.
     */
    public void set(String columnName, Object value) {
        String column = columnName.toUpperCase();
        String type = tableInfo.getType(column);
        if (type == null) {
            throw new IllegalArgumentException("No column " + columnName + " in " + tableName);
        }
        values.put(column, convert(value, type));
        if (state == STORED) {
            state = MODIFIED;
        }
    }

    Map<String, Object> getValues() {
        return values;
    }

    List<String> getPrimaryKey() {
        return tableInfo.getPrimaryKey();
    }

    /**
     * The key the row had when last read or written, so an update finds it even after the key
     * columns were set to new values.
     */
    Map<String, Object> getStoredKey() {
        return storedKey;
    }

    void markStored() {
        state = STORED;
        storedKey = new LinkedHashMap<>();
        for (String keyColumn : tableInfo.getPrimaryKey()) {
            storedKey.put(keyColumn, values.get(keyColumn));
        }
    }

    static Object convert(Object value, String type) {
        if (value == null) {
            return null;
        }
        if (value instanceof String && ((String) value).trim().isEmpty() && !type.startsWith("CHARACTER")) {
            // An empty text, as a csv field holds it, is no number, flag or time.
            return null;
        }
        try {
            switch (type) {
                case "BIGINT":
                    return value instanceof Number ? (Object) ((Number) value).longValue() : (Object) Long.parseLong(value.toString().trim());
                case "INTEGER":
                case "SMALLINT":
                case "TINYINT":
                    return value instanceof Number ? (Object) ((Number) value).intValue() : (Object) Integer.parseInt(value.toString().trim());
                case "BOOLEAN":
                    return value instanceof Number ? (Object) (((Number) value).intValue() != 0) : (Object) Boolean.parseBoolean(value.toString().trim());
                case "DOUBLE PRECISION":
                case "REAL":
                    return value instanceof Number ? (Object) ((Number) value).doubleValue() : (Object) Double.parseDouble(value.toString().trim());
                case "NUMERIC":
                case "DECIMAL":
                    return new BigDecimal(value.toString().trim());
                case "CHARACTER VARYING":
                case "CHARACTER":
                case "CHARACTER LARGE OBJECT":
                    return value.toString();
                default:
                    return value;
            }
        } catch (NumberFormatException ex) {
            // Kept as given, so the database reports the bad value when the row is written.
            return value;
        }
    }

    @Override
    public String toString() {
        return tableName + values;
    }
}
