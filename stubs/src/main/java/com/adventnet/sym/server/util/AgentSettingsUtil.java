// Stand-in for the host's com.adventnet.sym.server.util.AgentSettingsUtil: stores agent and post-install settings of a customer
// (one AgentSettings and one AgentPostInstSettings row per CUSTOMER_ID, a column per setting).
package com.adventnet.sym.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.Map;
import java.util.Properties;

public class AgentSettingsUtil {

    public static void addOrUpdateAgentSettings(Properties agentProps) throws SyMException {
        store("AgentSettings", agentProps);
    }

    public static void addOrUpdateAgentPostInstSettings(Properties postInstallProps) throws SyMException {
        store("AgentPostInstSettings", postInstallProps);
    }

    private static void store(String table, Properties props) throws SyMException {
        try {
            DataObject dataObject = DataAccess.get(table, new Criteria(Column.getColumn(table, "CUSTOMER_ID"), props.get("CUSTOMER_ID"), QueryConstants.EQUAL));
            Row row = dataObject.getFirstRow(table);
            if (row == null) {
                row = new Row(table);
                dataObject.addRow(row);
            }
            for (Map.Entry<Object, Object> setting : props.entrySet()) {
                row.set((String) setting.getKey(), setting.getValue());
            }
            DataAccess.update(dataObject);
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }
}
