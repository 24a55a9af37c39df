// Stand-in for the host's com.adventnet.db.api.RelationalAPI: JDBC connections to the H2 database named by
// the setting dcm.db.url, the schema run once when its tables are absent, and select queries run as SQL.
package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RelationalAPI {

    private static Logger logger = Logger.getLogger("PersistenceLogger");
    private static RelationalAPI relationalAPI = null;
    private final Map<String, TableInfo> tableInfos = new ConcurrentHashMap<>();
    private volatile String checkedURL = null;

    public static synchronized RelationalAPI getInstance() {
        if (relationalAPI == null) {
            relationalAPI = new RelationalAPI();
        }
        return relationalAPI;
    }

    public static String getDBURL() {
        return System.getProperty("dcm.db.url", "jdbc:h2:mem:dcm;DB_CLOSE_DELAY=-1");
    }

    public Connection getConnection() throws SQLException {
        String url = getDBURL();
        Connection connection = DriverManager.getConnection(url, "sa", "");
        if (!url.equals(checkedURL)) {
            createSchemaIfAbsent(connection);
            checkedURL = url;
        }
        return connection;
    }

    private synchronized void createSchemaIfAbsent(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'")) {
            resultSet.next();
            if (resultSet.getInt(1) == 0) {
                logger.log(Level.INFO, "Creating the schema from dcm-schema.sql");
                statement.execute("RUNSCRIPT FROM 'classpath:/dcm-schema.sql'");
            }
        }
        tableInfos.clear();
    }

    public DataSet executeQuery(SelectQuery selectQuery, Connection connection) throws SQLException {
        SQLGenerator.Statement sql = SQLGenerator.forSelect(selectQuery);
        PreparedStatement statement = prepare(connection, sql.getSQL(), sql.getParameters());
        return new DataSet(statement, statement.executeQuery());
    }

    /**
     * The SQL text of the query, with a ? in place of each value.
     */
    public String getSelectSQL(SelectQuery selectQuery) {
        return SQLGenerator.forSelect(selectQuery).getSQL();
    }

    public PreparedStatement prepare(Connection connection, String sql, List<Object> parameters) throws SQLException {
        logger.log(Level.FINE, "SQL: {0} {1}", new Object[]{sql, parameters});
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int index = 0; index < parameters.size(); index++) {
            statement.setObject(index + 1, parameters.get(index));
        }
        return statement;
    }

    /**
     * Columns, their JDBC types and the primary key of a table, read once from the database.
     */
    public TableInfo getTableInfo(String tableName) throws SQLException {
        String key = tableName.toUpperCase();
        TableInfo tableInfo = tableInfos.get(key);
        if (tableInfo == null) {
            tableInfo = new TableInfo(tableName);
            try (Connection connection = getConnection()) {
                String sql = "SELECT COLUMN_NAME, DATA_TYPE, COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
                List<Object> parameters = new ArrayList<>();
                parameters.add(key);
                List<String> defaults = new ArrayList<>();
                try (PreparedStatement statement = prepare(connection, sql, parameters); ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        tableInfo.columns.add(resultSet.getString(1));
                        tableInfo.types.put(resultSet.getString(1), resultSet.getString(2));
                        defaults.add(resultSet.getString(3));
                    }
                }
                if (tableInfo.columns.isEmpty()) {
                    throw new SQLException("No table " + tableName + " in the schema");
                }
                sql = "SELECT KCU.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE KCU"
                        + " ON TC.CONSTRAINT_NAME = KCU.CONSTRAINT_NAME AND TC.TABLE_SCHEMA = KCU.TABLE_SCHEMA"
                        + " WHERE TC.TABLE_SCHEMA = 'PUBLIC' AND TC.TABLE_NAME = ? AND TC.CONSTRAINT_TYPE = 'PRIMARY KEY' ORDER BY KCU.ORDINAL_POSITION";
                try (PreparedStatement statement = prepare(connection, sql, parameters); ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        tableInfo.primaryKey.add(resultSet.getString(1));
                    }
                }
                if (tableInfo.primaryKey.size() == 1) {
                    String keyDefault = defaults.get(tableInfo.columns.indexOf(tableInfo.primaryKey.get(0)));
                    tableInfo.generatedKey = keyDefault != null && keyDefault.toUpperCase().contains("NEXT VALUE FOR");
                }
            }
            tableInfos.put(key, tableInfo);
        }
        return tableInfo;
    }

    /**
     * The next value of the one sequence that every generated key comes from.
     */
    public Long nextKey() throws SQLException {
        try (Connection connection = getConnection(); Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT NEXT VALUE FOR DCM_SEQ")) {
            resultSet.next();
            return resultSet.getLong(1);
        }
    }

    public static class TableInfo {
        private final String tableName;
        private final List<String> columns = new ArrayList<>();
        private final Map<String, String> types = new ConcurrentHashMap<>();
        private final List<String> primaryKey = new ArrayList<>();
        private boolean generatedKey;

        TableInfo(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }

        /**
         * Upper-case column names in table order.
         */
        public List<String> getColumns() {
            return columns;
        }

        /**
         * The SQL type name of a column, such as BIGINT or CHARACTER VARYING; null when the table
         * has no such column.
         */
        public String getType(String columnName) {
            return types.get(columnName.toUpperCase());
        }

        public List<String> getPrimaryKey() {
            return primaryKey;
        }

        public boolean isGeneratedKey() {
            return generatedKey;
        }
    }
}
