// Stand-in for the host's com.me.dc.configuration.core.SingleConfigUtilCore: checks and deploy actions of single configurations.
package com.me.dc.configuration.core;

import java.util.Map;

public class SingleConfigUtilCore {

    private static SingleConfigUtilCore singleConfigUtilCore = null;

    public static SingleConfigUtilCore getInstance() {
        if (singleConfigUtilCore == null) {
            singleConfigUtilCore = new SingleConfigUtilCore();
        }
        return singleConfigUtilCore;
    }

    public boolean checkValidApiProps(Map props, int configId) {
        for (String key : new String[]{"collectionName", "configType", "platform", "configDetails"}) {
            if (props.get(key) == null) {
                return false;
            }
        }
        return Integer.valueOf(configId).equals(props.get("configId"));
    }

    // DEPLOY_IMMEDIATELY tells the agents at once; DEPLOY leaves the collection for their next refresh.
    public String getDeployAction(Boolean immediateDeploy) {
        return Boolean.TRUE.equals(immediateDeploy) ? "DEPLOY_IMMEDIATELY" : "DEPLOY";
    }
}
