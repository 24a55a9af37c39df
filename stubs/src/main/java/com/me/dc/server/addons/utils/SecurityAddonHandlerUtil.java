// Stand-in for the host's com.me.dc.server.addons.utils.SecurityAddonHandlerUtil: state of the security add-on agents (MeApplicationAgent and its status rows).
package com.me.dc.server.addons.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityAddonHandlerUtil {

    public boolean isAddonAgentDisabled(String addonName) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), addonName, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("MeApplicationAgent", "STATUS"), 0, QueryConstants.NOT_EQUAL));
            return DataAccess.get("MeApplicationAgent", criteria).isEmpty();
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read the agent state of " + addonName, ex);
            return true;
        }
    }

    /**
     * Each entry (APPLICATION_AGENT_ID, TENANT_REF_ID, STATUS) becomes a status row mapped to the customer's tenant row
     * (made when missing) and the agent's own STATUS; false when they cannot be written.
     */
    public boolean proceedMEStatusUpdate(JSONArray statusArray) {
        try {
            DataObject dobj = new WritableDataObject();
            for (int index = 0; index < statusArray.length(); index++) {
                JSONObject entry = statusArray.getJSONObject(index);
                Row status = row(dobj, new Row("MeApplicationAgentStatus"), "APPLICATION_AGENT_ID", entry.get("APPLICATION_AGENT_ID"),
                        "STATUS", entry.get("STATUS"), "UPDATED_TIME", System.currentTimeMillis());
                Row tenant = DataAccess.get("MeTenantDetails", new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), entry.get("TENANT_REF_ID"), QueryConstants.EQUAL)).getFirstRow("MeTenantDetails");
                if (tenant == null) {
                    tenant = row(dobj, new Row("MeTenantDetails"), "TENANT_REF_ID", entry.get("TENANT_REF_ID"), "TENANT_TYPE", "CustomerInfo");
                }
                row(dobj, new Row("MeApplicationAgentTargetMapping"), "ME_TENANT_ID", tenant.get("ME_TENANT_ID"),
                        "ME_APPLICATION_AGENT_STATUS_ID", status.get("ME_APPLICATION_AGENT_STATUS_ID"), "PUBLISHED_TIME", System.currentTimeMillis());
                DataObject agent = DataAccess.get("MeApplicationAgent", new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_ID"), entry.get("APPLICATION_AGENT_ID"), QueryConstants.EQUAL));
                Iterator<Row> rows = agent.getRows("MeApplicationAgent");
                while (rows.hasNext()) {
                    rows.next().set("STATUS", entry.get("STATUS"));
                }
                DataAccess.update(agent);
            }
            DataAccess.add(dobj);
            return true;
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to store the agent states " + statusArray, ex);
            return false;
        }
    }

    private static Row row(DataObject dobj, Row row, Object... columnsAndValues) {
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        dobj.addRow(row);
        return row;
    }
}
