package com.me.smp.dcm.core.handler.fileshadow;

import java.util.HashMap;

public class FileShadowAuditHandler {

    private static FileShadowAuditHandler fileShadowAuditHandler = null;

    public static FileShadowAuditHandler getInstance() {
        if (fileShadowAuditHandler == null) {
            fileShadowAuditHandler = new FileShadowAuditHandler();
        }
        return fileShadowAuditHandler;
    }

    public void loadFileShadowAuditDataIntoTable(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void archiveFileShadowAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void cleanupFileShadowAuditReport(Long customerID, long daysToRetain, long currentTime) {
        throw new UnsupportedOperationException("not written yet");
    }
}
