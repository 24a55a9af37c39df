// Stand-in for the host's com.manageengine.service.MEAgentHandler: looks up the ME application agents.
package com.manageengine.service;

import com.adventnet.ds.query.Criteria;
import org.json.JSONArray;

public class MEAgentHandler {

    private static MEAgentHandler meAgentHandler = null;

    public static MEAgentHandler getInstance() {
        if (meAgentHandler == null) {
            meAgentHandler = new MEAgentHandler();
        }
        return meAgentHandler;
    }

    public JSONArray getMeApplicationAgents(Criteria criteria, String[] selectColumns) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONArray getMeApplicationAgentsByNames(String[] agentNames) {
        throw new UnsupportedOperationException("not written yet");
    }
}
