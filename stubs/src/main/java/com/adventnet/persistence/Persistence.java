// Stand-in for the host's com.adventnet.persistence.Persistence: reads DataObjects from the H2 database and
// writes their rows back, each call in one transaction.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.api.SQLGenerator;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Persistence {

    public DataObject constructDataObject() {
        return new WritableDataObject();
    }

    /**
     * Each real table of the select gets its rows, one per primary key (or per distinct set of
     * values when the key is not selected); a table whose selected values are all null in a result
     * row (an unmatched left join) gets no row from it.
     */
    public DataObject get(SelectQuery selectQuery) throws DataAccessException {
        DataObject dataObject = new WritableDataObject();
        SQLGenerator.Statement sql = SQLGenerator.forSelect(selectQuery);
        List<String[]> slots = sql.getSlots();
        Map<String, Row> seen = new HashMap<>();
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = RelationalAPI.getInstance().prepare(connection, sql.getSQL(), sql.getParameters());
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                Map<String, Map<String, Object>> tableValues = new LinkedHashMap<>();
                for (int index = 0; index < slots.size(); index++) {
                    String[] slot = slots.get(index);
                    if (slot != null) {
                        tableValues.computeIfAbsent(slot[0], name -> new LinkedHashMap<>()).put(slot[1].toUpperCase(), resultSet.getObject(index + 1));
                    }
                }
                for (Map.Entry<String, Map<String, Object>> entry : tableValues.entrySet()) {
                    Map<String, Object> values = entry.getValue();
                    if (values.values().stream().allMatch(value -> value == null)) {
                        continue;
                    }
                    Row row = Row.stored(entry.getKey(), values);
                    List<String> primaryKey = row.getPrimaryKey();
                    Object identity = !primaryKey.isEmpty() && values.keySet().containsAll(primaryKey) ? row.getStoredKey() : values;
                    String key = entry.getKey().toUpperCase() + identity;
                    Row known = seen.get(key);
                    if (known == null) {
                        seen.put(key, row);
                        dataObject.addRow(row);
                    } else {
                        // The same row reached through another join path may carry more columns.
                        for (Map.Entry<String, Object> value : values.entrySet()) {
                            known.getValues().putIfAbsent(value.getKey(), value.getValue());
                        }
                    }
                }
            }
        } catch (SQLException | RuntimeException ex) {
            throw new DataAccessException("Unable to run " + sql.getSQL() + " " + sql.getParameters(), ex);
        }
        return dataObject;
    }

    public DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
        selectQuery.addSelectColumn(Column.getColumn(tableName, "*"));
        selectQuery.setCriteria(criteria);
        return get(selectQuery);
    }

    /**
     * Inserts the rows that are new, in the order they were added.
     */
    public DataObject add(DataObject dataObject) throws DataAccessException {
        return write(dataObject, false);
    }

    /**
     * Inserts new rows, updates changed ones and deletes the ones removed from the DataObject.
     */
    public DataObject update(DataObject dataObject) throws DataAccessException {
        return write(dataObject, true);
    }

    public int delete(DeleteQuery deleteQuery) throws DataAccessException {
        SQLGenerator.Statement sql = SQLGenerator.forDelete(deleteQuery);
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             PreparedStatement statement = RelationalAPI.getInstance().prepare(connection, sql.getSQL(), sql.getParameters())) {
            return statement.executeUpdate();
        } catch (SQLException | RuntimeException ex) {
            throw new DataAccessException("Unable to run " + sql.getSQL() + " " + sql.getParameters(), ex);
        }
    }

    /**
     * Deletes from the table of the criteria's (first) column.
     */
    public int delete(Criteria criteria) throws DataAccessException {
        Criteria first = criteria;
        while (first.getOperator() != null) {
            first = first.getLeftCriteria();
        }
        DeleteQuery deleteQuery = new DeleteQueryImpl(first.getColumn().getTableAlias());
        deleteQuery.setCriteria(criteria);
        return delete(deleteQuery);
    }

    private DataObject write(DataObject dataObject, boolean isUpdate) throws DataAccessException {
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            connection.setAutoCommit(false);
            try {
                List<Row> written = new ArrayList<>();
                if (isUpdate) {
                    for (Row row : dataObject.getDeletedRows()) {
                        execute(connection, "DELETE FROM " + quote(row.getTableName()) + where(row.getStoredKey()), new ArrayList<>(row.getStoredKey().values()));
                    }
                }
                for (Row row : dataObject.getAllRows()) {
                    if (row.state == Row.NEW) {
                        insert(connection, row);
                        written.add(row);
                    } else if (isUpdate && row.state == Row.MODIFIED) {
                        List<Object> parameters = new ArrayList<>();
                        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(row.getTableName())).append(" SET ");
                        for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
                            sql.append(parameters.isEmpty() ? "" : ", ").append(quote(value.getKey())).append(" = ?");
                            parameters.add(value.getValue());
                        }
                        sql.append(where(row.getStoredKey()));
                        parameters.addAll(row.getStoredKey().values());
                        execute(connection, sql.toString(), parameters);
                        written.add(row);
                    }
                }
                connection.commit();
                for (Row row : written) {
                    row.markStored();
                }
                if (isUpdate) {
                    dataObject.getDeletedRows().clear();
                }
            } catch (SQLException | RuntimeException ex) {
                connection.rollback();
                throw ex;
            }
        } catch (SQLException | RuntimeException ex) {
            throw new DataAccessException("Unable to write " + dataObject, ex);
        }
        return dataObject;
    }

    private void insert(Connection connection, Row row) throws SQLException {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> parameters = new ArrayList<>();
        for (Map.Entry<String, Object> value : row.getValues().entrySet()) {
            columns.append(parameters.isEmpty() ? "" : ", ").append(quote(value.getKey()));
            marks.append(parameters.isEmpty() ? "?" : ", ?");
            parameters.add(value.getValue());
        }
        execute(connection, "INSERT INTO " + quote(row.getTableName()) + " (" + columns + ") VALUES (" + marks + ")", parameters);
    }

    private static String where(Map<String, Object> key) {
        if (key.isEmpty()) {
            throw new IllegalStateException("A row without a primary key cannot be updated or deleted");
        }
        StringBuilder where = new StringBuilder(" WHERE ");
        for (String column : key.keySet()) {
            where.append(where.length() > 7 ? " AND " : "").append(quote(column)).append(" = ?");
        }
        return where.toString();
    }

    private static void execute(Connection connection, String sql, List<Object> parameters) throws SQLException {
        try (PreparedStatement statement = RelationalAPI.getInstance().prepare(connection, sql, parameters)) {
            statement.executeUpdate();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.toUpperCase() + "\"";
    }
}
