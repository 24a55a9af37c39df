/*
 * Stores agent file shadow reports in FileShadowAudit, and archives or cleans them up by
 * EVENT_TIME through AuditArchiveUtil. loadFileShadowAuditDataIntoTable fills one row per reported
 * file from COLUMNS, adds the customer and the report's RID as RESOURCE_ID, and adds all rows in
 * one write. The three maintenance methods share the table, the time column and the FileShadow_
 * prefix.
 */
package com.me.smp.dcm.core.handler.fileshadow;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.smp.dcm.core.util.AuditArchiveUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileShadowAuditHandler {

    private static Logger logger = Logger.getLogger("DCMLogger");
    private static FileShadowAuditHandler fileShadowAuditHandler = null;
    private static final String[] COLUMNS = {"USER_RESOURCE_NAME", "FILENAME", "EXTENSION", "FILESIZE", "DEVICE_NAME", "DEVICE_INSTANCE_ID", "SHADOW_FILE_PATH", "EVENT_TIME"};
    /**
     * Archive column order. It adds FILE_SHADOW_ID, and RESOURCE_ID, which is set from RID rather
     * than copied from each file.
     */
    private static final String[] ARCHIVE_COLUMNS = {"FILE_SHADOW_ID", "RESOURCE_ID", "USER_RESOURCE_NAME", "FILENAME", "EXTENSION", "FILESIZE", "DEVICE_NAME", "DEVICE_INSTANCE_ID", "SHADOW_FILE_PATH", "EVENT_TIME"};

    public static FileShadowAuditHandler getInstance() {
        if (fileShadowAuditHandler == null) {
            fileShadowAuditHandler = new FileShadowAuditHandler();
        }
        return fileShadowAuditHandler;
    }

    /**
     * The report is a JSON object: RID of the posting computer and its shadowed files under
     * "FileShadowAudit", keyed by column.
     */
    public void loadFileShadowAuditDataIntoTable(String strBuf, Long customerID) {
        try {
            JSONObject report = new JSONObject(strBuf);
            JSONArray files = report.getJSONArray("FileShadowAudit");
            DataObject shadowDO = new WritableDataObject();
            for (int index = 0; index < files.length(); index++) {
                Row row = AuditArchiveUtil.fillRow(new Row("FileShadowAudit"), COLUMNS, files.getJSONObject(index));
                row.set("CUSTOMER_ID", customerID);
                // RID is read once per file. If RID is missing, the first file throws and nothing
                // is added.
                row.set("RESOURCE_ID", report.getLong("RID"));
                shadowDO.addRow(row);
            }
            // Stores every file of the report with one add call.
            DataAccess.add(shadowDO);
        } catch (Exception ex) {
            // Failures are logged and not passed to the caller.
            logger.log(Level.SEVERE, "Unable to load the file shadow report", ex);
        }
    }

    public void archiveFileShadowAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        // The FileShadow_ prefix must match the one deleteArchivedFiles uses.
        AuditArchiveUtil.archive("FileShadowAudit", "EVENT_TIME", ARCHIVE_COLUMNS, customerID, daysToRetain, currentTime, archivePath, "FileShadow_");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        AuditArchiveUtil.deleteArchivedFiles("FileShadow_", customerID, currentTime, archiveSettings);
    }

    public void cleanupFileShadowAuditReport(Long customerID, long daysToRetain, long currentTime) {
        // Same table and time column as the archive call, but no archive file is written.
        AuditArchiveUtil.cleanup("FileShadowAudit", "EVENT_TIME", customerID, daysToRetain, currentTime);
    }
}
