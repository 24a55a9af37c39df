// Stand-in for the host's com.me.devicemanagement.framework.server.util.DBUtil: helpers over persistence rows.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBUtil {

    /**
     * The value of one column from each row, in row order.
     */
    public static List getColumnValuesAsList(Iterator rows, String columnName) {
        List values = new ArrayList();
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            values.add(row.get(columnName));
        }
        return values;
    }
}
