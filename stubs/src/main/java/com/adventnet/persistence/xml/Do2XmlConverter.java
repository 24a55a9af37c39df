// Stand-in for the host's com.adventnet.persistence.xml.Do2XmlConverter: writes a DataObject as XML to a stream.
package com.adventnet.persistence.xml;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class Do2XmlConverter {

    // One element a row: <Collection COLLECTION_ID="5"/>.
    public static void transform(DataObject dataObject, OutputStream outputStream, String rootName, boolean indent) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(rootName).append(">\n");
        try (Connection connection = RelationalAPI.getInstance().getConnection();
             ResultSet tables = connection.getMetaData().getTables(null, "PUBLIC", "%", new String[]{"TABLE"})) {
            while (tables.next()) {
                String table = tables.getString("TABLE_NAME");
                Iterator<Row> rows = dataObject.getRows(table);
                while (rows.hasNext()) {
                    Row row = rows.next();
                    xml.append(indent ? "  <" : "<").append(row.getTableName());
                    for (String column : RelationalAPI.getInstance().getTableInfo(table).getColumns()) {
                        if (row.get(column) != null) {
                            xml.append(' ').append(column).append("=\"").append(row.get(column).toString().replace("&", "&amp;")
                                    .replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
                        }
                    }
                    xml.append("/>\n");
                }
            }
            outputStream.write(xml.append("</").append(rootName).append(">\n").toString().getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
