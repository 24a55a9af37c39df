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
        throw new UnsupportedOperationException("not written yet");
    }

    public String getDeployAction(Boolean immediateDeploy) {
        throw new UnsupportedOperationException("not written yet");
    }
}
