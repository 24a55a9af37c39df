package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.HashMap;

public class ArchiveDataProvider implements IArchiveDataProvider {

    private static ArchiveDataProvider archiveDataProvider = null;

    public static ArchiveDataProvider getInstance() {
        if (archiveDataProvider == null) {
            archiveDataProvider = new ArchiveDataProvider();
        }
        return archiveDataProvider;
    }

    /**
     * Archive settings of one customer for a module; keys used by the callers: isEnabled, path,
     * daysToRetain.
     */
    public HashMap<String, Object> getArchiveSettings(Long customerID, Integer moduleID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Archive settings of every customer for a module, keyed by customer ID.
     */
    public HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer moduleID) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isArchiveEnabled(HashMap<String, Object> archiveSettings) {
        throw new UnsupportedOperationException("not written yet");
    }
}
