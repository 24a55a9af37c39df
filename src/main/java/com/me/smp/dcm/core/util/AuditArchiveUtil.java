package com.me.smp.dcm.core.util;

import au.com.bytecode.opencsv.CSVWriter;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.AuditSettingConstants;

import java.io.File;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Report and retention work shared by the device audit, file audit and file shadow handlers: an
 * audit row is old when its time column is before currentTime less daysToRetain days; archive files
 * are named prefix + customer + "_" + time + ".csv".
 */
public class AuditArchiveUtil {

    private static Logger logger = Logger.getLogger("DCMLogger");
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Sets the listed columns that a reported row holds.
     */
    public static Row fillRow(Row row, String[] columns, JSONObject values) {
        for (String column : columns) {
            if (!values.isNull(column)) {
                row.set(column, values.get(column));
            }
        }
        return row;
    }

    /**
     * Writes the customer's old rows, one csv record of the given columns each (null as empty), to
     * a new file in the archive folder, then deletes those rows. No rows, no file.
     */
    public static void archive(String table, String timeColumn, String[] columns, Long customerID, long daysToRetain, long currentTime, String archivePath, String prefix) {
        try {
            DataObject auditDO = DataAccess.get(table, oldRows(table, timeColumn, customerID, daysToRetain, currentTime));
            if (auditDO.isEmpty()) {
                return;
            }
            String fileName = archivePath + File.separator + prefix + customerID + "_" + currentTime + ".csv";
            try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(ApiFactoryProvider.getFileAccessAPI().writeFile(fileName)), ',', '"', '\\')) {
                Iterator<Row> rows = auditDO.getRows(table);
                while (rows.hasNext()) {
                    Row row = rows.next();
                    String[] record = new String[columns.length];
                    for (int index = 0; index < columns.length; index++) {
                        Object value = row.get(columns[index]);
                        record[index] = value == null ? "" : value.toString();
                    }
                    writer.writeNext(record);
                }
            }
            auditDO.deleteRows(table, null);
            DataAccess.update(auditDO);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to archive " + table + " of customer " + customerID, ex);
        }
    }

    public static void cleanup(String table, String timeColumn, Long customerID, long daysToRetain, long currentTime) {
        try {
            DataAccess.delete(oldRows(table, timeColumn, customerID, daysToRetain, currentTime));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to clean up " + table + " of customer " + customerID, ex);
        }
    }

    /**
     * Deletes the customer's archive files of the prefix last modified before the archive's own
     * daysToRetain (the default when unset).
     */
    public static void deleteArchivedFiles(String prefix, Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        try {
            Object days = archiveSettings.get("daysToRetain");
            long cutoff = currentTime - (days != null ? ((Number) days).longValue() : AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN) * DAY;
            String archivePath = archiveSettings.get("path").toString();
            for (String path : ApiFactoryProvider.getFileAccessAPI().getAllFilesList(archivePath, prefix + customerID + "_", -1L, cutoff - 1, "csv")) {
                String name = new File(path).getName();
                if (name.startsWith(prefix + customerID + "_")) {
                    ApiFactoryProvider.getFileAccessAPI().deleteFile(archivePath + File.separator + name);
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to delete the archive files " + prefix + customerID, ex);
        }
    }

    private static Criteria oldRows(String table, String timeColumn, Long customerID, long daysToRetain, long currentTime) {
        return new Criteria(Column.getColumn(table, "CUSTOMER_ID"), customerID, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn(table, timeColumn), currentTime - daysToRetain * DAY, QueryConstants.LESS_THAN));
    }
}
