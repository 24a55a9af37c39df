package com.me.smp.dcm.core.handler.fileaudit;

import com.adventnet.ds.query.SelectQuery;

import java.util.HashMap;

public class FileAuditReportHandler {

    private static FileAuditReportHandler fileAuditReportHandler = null;

    public static FileAuditReportHandler getInstance() {
        if (fileAuditReportHandler == null) {
            fileAuditReportHandler = new FileAuditReportHandler();
        }
        return fileAuditReportHandler;
    }

    public void loadFileAuditReportIntoTable(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void archiveFileAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteAuditData(Long customerID, long daysToRetain, long currentTime) {
        throw new UnsupportedOperationException("not written yet");
    }

    public SelectQuery includeAuditTable(SelectQuery selectQuery) {
        throw new UnsupportedOperationException("not written yet");
    }
}
