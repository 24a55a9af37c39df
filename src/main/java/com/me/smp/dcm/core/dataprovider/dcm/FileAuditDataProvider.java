package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.Properties;

public class FileAuditDataProvider implements IFileAuditDataProvider {

    private static FileAuditDataProvider fileAuditDataProvider = null;

    public static FileAuditDataProvider getInstance() {
        if (fileAuditDataProvider == null) {
            fileAuditDataProvider = new FileAuditDataProvider();
        }
        return fileAuditDataProvider;
    }

    /**
     * Customer ID (Long) -> days to retain file audit data.
     */
    @Override
    public Properties getFileAuditSettings() {
        throw new UnsupportedOperationException("not written yet");
    }
}
