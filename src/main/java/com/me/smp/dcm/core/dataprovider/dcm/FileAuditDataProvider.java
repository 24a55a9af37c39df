/*
 * Reads each customer's file audit retention days from the AuditSetting rows of the file audit
 * module, storing them in a Properties table keyed by customer ID. When the read fails, the error
 * is logged and whatever was collected before it is returned.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.me.smp.common.constants.AuditSettingConstants;

import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAuditDataProvider implements IFileAuditDataProvider {

    /**
     * Shared by every instance; used to log a failed read.
     */
    private static Logger logger = Logger.getLogger("DCMLogger");
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static FileAuditDataProvider fileAuditDataProvider = null;

    public static FileAuditDataProvider getInstance() {
        if (fileAuditDataProvider == null) {
            fileAuditDataProvider = new FileAuditDataProvider();
        }
        return fileAuditDataProvider;
    }

    /**
     * Customer ID (Long) -> days to retain file audit data (DAYS_TO_MAINTAIN of the customers'
     * AuditSetting rows of the module; rows without days are left out).
     */
    @Override
    public Properties getFileAuditSettings() {
        Properties settings = new Properties();
        try {
            Iterator<Row> rows = DataAccess.get("AuditSetting", new Criteria(Column.getColumn("AuditSetting", "MODULE_ID"), AuditSettingConstants.FILE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL)).getRows("AuditSetting");
            while (rows.hasNext()) {
                Row row = rows.next();
                // A null DAYS_TO_MAINTAIN would make the Hashtable put throw, so such rows are
                // left out.
                if (row.get("DAYS_TO_MAINTAIN") != null) {
                    // The raw column objects are stored, not strings: getProperty returns null for
                    // them, so callers must use get with the customer ID.
                    settings.put(row.get("CUSTOMER_ID"), row.get("DAYS_TO_MAINTAIN"));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to read the file audit settings", ex);
        }
        return settings;
    }
}
