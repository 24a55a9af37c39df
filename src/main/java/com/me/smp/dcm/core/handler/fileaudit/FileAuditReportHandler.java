/*
 * Stores agent file audit reports in FileAuditOperation, and archives and cleans them up by
 * EVENT_NOTIFIED_TIME through AuditArchiveUtil. loadFileAuditReportIntoTable looks up the posting
 * computer's Resource row once. It copies that computer's id, name and domain onto every operation
 * row filled from the report, then adds all the rows together. The archive, archive file deletion
 * and cleanup methods share the table, the time column and the FileAudit_ prefix.
 */
package com.me.smp.dcm.core.handler.fileaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.smp.dcm.core.util.AuditArchiveUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileAuditReportHandler {

    private static Logger logger = Logger.getLogger("DCMLogger");
    private static FileAuditReportHandler fileAuditReportHandler = null;
    /**
     * Copied from each JSON operation. The customer and the computer's identity columns are set in
     * code instead.
     */
    private static final String[] COLUMNS = {"USER_RESOURCE_NAME", "EVENT_TYPE", "FILENAME", "EXTENSION", "PROCESSNAME", "DEVICE_NAME", "DEVICE_INSTANCE_ID", "FILESIZE", "NEW_FILENAME", "OPERATION_BLOCKED", "IS_DIRECTORY", "CREATED_TIME", "MODIFIED_TIME", "ACCESSED_TIME", "EVENT_NOTIFIED_TIME"};
    // ArchiveFileService's 18 fields in its order; EVENT_TYPE is its FILEAUDIT_OPERATION.
    private static final String[] ARCHIVE_COLUMNS = {"FILEAUDIT_ID", "RESOURCE_NAME", "DOMAIN_NETBIOS_NAME", "USER_RESOURCE_NAME", "EVENT_TYPE", "FILENAME", "EXTENSION", "PROCESSNAME", "DEVICE_NAME", "DEVICE_INSTANCE_ID", "FILESIZE", "NEW_FILENAME", "OPERATION_BLOCKED", "IS_DIRECTORY", "CREATED_TIME", "MODIFIED_TIME", "ACCESSED_TIME", "EVENT_NOTIFIED_TIME"};

    public static FileAuditReportHandler getInstance() {
        if (fileAuditReportHandler == null) {
            fileAuditReportHandler = new FileAuditReportHandler();
        }
        return fileAuditReportHandler;
    }

    /**
     * The report is a JSON object: RID of the posting computer and its operations under
     * "FileAuditOperation", keyed by column. Each row also keeps the computer's name and domain.
     */
    public void loadFileAuditReportIntoTable(String strBuf, Long customerID) {
        try {
            JSONObject report = new JSONObject(strBuf);
            // The computer is looked up once per report, not once per operation. The same
            // DataObject then collects the new rows.
            DataObject auditDO = DataAccess.get("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), report.getLong("RID"), QueryConstants.EQUAL));
            // An unknown RID leaves this null, so reading it for the first operation throws. That
            // exception is caught below and logged.
            Row computer = auditDO.getFirstRow("Resource");
            JSONArray operations = report.getJSONArray("FileAuditOperation");
            for (int index = 0; index < operations.length(); index++) {
                Row row = AuditArchiveUtil.fillRow(new Row("FileAuditOperation"), COLUMNS, operations.getJSONObject(index));
                row.set("CUSTOMER_ID", customerID);
                row.set("RESOURCE_ID", computer.get("RESOURCE_ID"));
                row.set("RESOURCE_NAME", computer.get("NAME"));
                row.set("DOMAIN_NETBIOS_NAME", computer.get("DOMAIN_NETBIOS_NAME"));
                // Every operation joins the same DataObject, so the report is stored by a single
                // add.
                auditDO.addRow(row);
            }
            DataAccess.add(auditDO);
        } catch (Exception ex) {
            // A failed parse, lookup or write is logged. The caller receives no exception.
            logger.log(Level.SEVERE, "Unable to load the file audit report", ex);
        }
    }

    public void archiveFileAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        // The archive column order and the FileAudit_ prefix must stay in step with
        // ArchiveFileService and deleteArchivedFiles.
        AuditArchiveUtil.archive("FileAuditOperation", "EVENT_NOTIFIED_TIME", ARCHIVE_COLUMNS, customerID, daysToRetain, currentTime, archivePath, "FileAudit_");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        // Uses the same prefix as archiveFileAuditReportAndDBCleanup.
        AuditArchiveUtil.deleteArchivedFiles("FileAudit_", customerID, currentTime, archiveSettings);
    }

    public void deleteAuditData(Long customerID, long daysToRetain, long currentTime) {
        // Same table and time column as the archive call, but no archive file is written.
        AuditArchiveUtil.cleanup("FileAuditOperation", "EVENT_NOTIFIED_TIME", customerID, daysToRetain, currentTime);
    }

    /**
     * Joins the file audit operations of each computer to a query over Resource.
     */
    public SelectQuery includeAuditTable(SelectQuery selectQuery) {
        // The query must already include Resource. The inner join leaves out computers that have
        // no file audit operations.
        selectQuery.addJoin(new Join("Resource", "FileAuditOperation", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        return selectQuery;
    }
}
