package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.HashMap;

public class DCMGraphDataProvider {

    private static DCMGraphDataProvider dcmGraphDataProvider = null;

    public static DCMGraphDataProvider getInstance() {
        if (dcmGraphDataProvider == null) {
            dcmGraphDataProvider = new DCMGraphDataProvider();
        }
        return dcmGraphDataProvider;
    }

    public HashMap<String, Long> getPolicyWhiteListCounts(Long graphID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Long> getPolicySystemCounts(Long graphID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Long> getPolicyGroupSystemCounts(Long graphID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
