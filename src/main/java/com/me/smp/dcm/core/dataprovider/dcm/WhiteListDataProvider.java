package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.Set;

public class WhiteListDataProvider {

    private static WhiteListDataProvider whiteListDataProvider = null;

    public static WhiteListDataProvider getInstance() {
        if (whiteListDataProvider == null) {
            whiteListDataProvider = new WhiteListDataProvider();
        }
        return whiteListDataProvider;
    }

    public Set<Long> getWhiteListIDsFromDIP(Long deviceInstanceID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateWhiteListModifyTime(Set<Long> whiteListIDs) {
        throw new UnsupportedOperationException("not written yet");
    }
}
