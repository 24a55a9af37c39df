package com.me.smp.dcm;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Test helper: resets the in-memory database and adds or counts rows.
 */
public class TestDB {

    /**
     * Back to a new installation: the schema run again on an empty database, with its seeded rows.
     */
    public static void reset() throws Exception {
        try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            statement.execute("RUNSCRIPT FROM 'classpath:/dcm-schema.sql'");
        }
    }

    /**
     * insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1") adds one row and returns it.
     */
    public static Row insert(String table, Object... columnsAndValues) throws Exception {
        Row row = new Row(table);
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        DataObject dataObject = new WritableDataObject();
        dataObject.addRow(row);
        DataAccess.add(dataObject);
        return row;
    }

    public static int count(String table, Criteria criteria) throws Exception {
        return DataAccess.get(table, criteria).size(table);
    }
}
