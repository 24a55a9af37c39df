// Stand-in for the host's com.manageengine.service.MEAgentHandler: looks up the ME application agents (rows of MeApplicationAgent).
package com.manageengine.service;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.sql.SQLException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MEAgentHandler {

    private static MEAgentHandler meAgentHandler = null;

    public static MEAgentHandler getInstance() {
        if (meAgentHandler == null) {
            meAgentHandler = new MEAgentHandler();
        }
        return meAgentHandler;
    }

    /**
     * One object per matching agent with the given columns (all when null), values in their column types.
     */
    public JSONArray getMeApplicationAgents(Criteria criteria, String[] selectColumns) {
        JSONArray agents = new JSONArray();
        try {
            String[] columns = selectColumns != null ? selectColumns : RelationalAPI.getInstance().getTableInfo("MeApplicationAgent").getColumns().toArray(new String[0]);
            Iterator<Row> rows = DataAccess.get("MeApplicationAgent", criteria).getRows("MeApplicationAgent");
            while (rows.hasNext()) {
                Row row = rows.next();
                JSONObject agent = new JSONObject();
                for (String column : columns) {
                    agent.put(column, row.get(column));
                }
                agents.put(agent);
            }
        } catch (DataAccessException | SQLException ex) {
            throw new IllegalStateException(ex);
        }
        return agents;
    }

    public JSONArray getMeApplicationAgentsByNames(String[] agentNames) {
        return getMeApplicationAgents(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), agentNames, QueryConstants.IN), null);
    }
}
