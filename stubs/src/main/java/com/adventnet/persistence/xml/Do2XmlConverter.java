// Stand-in for the host's com.adventnet.persistence.xml.Do2XmlConverter: writes a DataObject as XML to a stream.
package com.adventnet.persistence.xml;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class Do2XmlConverter {

    /**
     * One element per row, named after its table, with its non-null columns as attributes, under
     * the root element; tables in the database's order.
     */
    public static void transform(DataObject dataObject, OutputStream outputStream, String rootName, boolean indent) throws Exception {
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream, "UTF-8");
        writer.writeStartDocument("UTF-8", "1.0");
        writer.writeStartElement(rootName);
        try (Connection connection = RelationalAPI.getInstance().getConnection();
                ResultSet tables = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE"})) {
            while (tables.next()) {
                Iterator<Row> rows = dataObject.getRows(tables.getString("TABLE_NAME"));
                while (rows.hasNext()) {
                    Row row = rows.next();
                    writer.writeCharacters(indent ? "\n  " : "");
                    writer.writeEmptyElement(row.getTableName());
                    for (String column : RelationalAPI.getInstance().getTableInfo(row.getTableName()).getColumns()) {
                        if (row.get(column) != null) {
                            writer.writeAttribute(column, row.get(column).toString());
                        }
                    }
                }
            }
        }
        writer.writeCharacters(indent ? "\n" : "");
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
    }
}
