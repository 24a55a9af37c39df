// Stand-in for the host's com.adventnet.ds.query.DataSet: walks a JDBC result; values by column name or alias.
package com.adventnet.ds.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class DataSet {

    private final Statement statement;
    private final ResultSet resultSet;

    public DataSet(Statement statement, ResultSet resultSet) {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    /**
     * The first result column whose label equals the name, ignoring case; null when none does.
     */
    public Object getValue(String columnName) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int index = 1; index <= metaData.getColumnCount(); index++) {
            if (metaData.getColumnLabel(index).equalsIgnoreCase(columnName)) {
                return resultSet.getObject(index);
            }
        }
        return null;
    }

    public void close() throws SQLException {
        resultSet.close();
        statement.close();
    }
}
