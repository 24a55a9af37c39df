/*
 * Reads a customer's audit settings and supplies the default choices for a new setting.
 * getAuditSettingDO fetches the AuditSetting rows together with their three child tables in one
 * query. fillDefaultFileOperations takes its values from the FileAuditOperationTypes enum.
 * fillDefaultSupportedDeviceTypes takes its values from DCMDataProvider.getSupportedDevices.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.smp.dcm.core.constant.DCMDataDictConstants.FileAuditOperationTypes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuditDataProvider implements IAuditDataProvider {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static AuditDataProvider auditDataProvider = null;

    public static AuditDataProvider getInstance() {
        if (auditDataProvider == null) {
            auditDataProvider = new AuditDataProvider();
        }
        return auditDataProvider;
    }

    /**
     * The customer's AuditSetting rows with their AuditSettingEmail, AuditSettingToFileOperation
     * and AuditSettingToSDT rows.
     */
    @Override
    public DataObject getAuditSettingDO(Long customerID) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AuditSetting"));
        selectQuery.addSelectColumn(Column.getColumn("AuditSetting", "*"));
        for (String table : new String[]{"AuditSettingEmail", "AuditSettingToFileOperation", "AuditSettingToSDT"}) {
            // Each child table is left-joined straight to AuditSetting on AUDIT_SETTING_ID, so a
            // setting row still comes back when it has no emails, operations or device types.
            selectQuery.addJoin(new Join("AuditSetting", table, new String[]{"AUDIT_SETTING_ID"}, new String[]{"AUDIT_SETTING_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(table, "*"));
        }
        // Only the customer is filtered, so the customer's settings of every module are returned
        // together.
        selectQuery.setCriteria(new Criteria(Column.getColumn("AuditSetting", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
        return DataAccess.get(selectQuery);
    }

    /**
     * Every file audit operation but UNKNOWN.
     */
    public List<Integer> fillDefaultFileOperations() {
        List<Integer> fileOperations = new ArrayList<>();
        for (FileAuditOperationTypes type : FileAuditOperationTypes.values()) {
            // The IDs follow the enum's declaration order, with UNKNOWN left out.
            if (type != FileAuditOperationTypes.UNKNOWN) {
                fileOperations.add(type.getFileAuditTypeID());
            }
        }
        return fileOperations;
    }

    /**
     * Every supported device type.
     */
    public List<Long> fillDefaultSupportedDeviceTypes() throws SQLException {
        List<Long> deviceTypes = new ArrayList<>();
        // getSupportedDevices sorts by SUPPORTED_DEVICE_ID ascending, so the IDs come out in that
        // order; each value is cast to Long, so the column must be read back as a Long.
        for (HashMap<String, Object> device : DCMDataProvider.getInstance().getSupportedDevices(false)) {
            deviceTypes.add((Long) device.get("supportedDeviceID"));
        }
        return deviceTypes;
    }
}
