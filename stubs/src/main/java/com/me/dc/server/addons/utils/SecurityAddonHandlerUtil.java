// Stand-in for the host's com.me.dc.server.addons.utils.SecurityAddonHandlerUtil: state of the security add-on agents.
package com.me.dc.server.addons.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class SecurityAddonHandlerUtil {

    public boolean isAddonAgentDisabled(String addonName) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), addonName, 0);
            criteria = criteria.and(new Criteria(Column.getColumn("MeApplicationAgent", "STATUS"), 0, 1));
            return DataAccess.get("MeApplicationAgent", criteria).isEmpty();
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read the agent state of " + addonName, ex);
            return true;
        }
    }

    public boolean proceedMEStatusUpdate(JSONArray statusArray) {
        throw new UnsupportedOperationException("not written yet");
    }
}
