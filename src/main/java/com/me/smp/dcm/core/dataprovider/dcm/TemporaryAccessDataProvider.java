/*
 * getTemporaryAccess is the shared read: for one policy id it joins Policy to TemporaryAccess and
 * TemporaryAccessDevice. updateTAGeneratedCode and getTemporaryAccessDetails both build on that
 * read. The methods that work on a single access filter by TEMPORARY_ACCESS_ID instead, through
 * byID. FIELDS drives the detail map, so exposing one more bean field takes one more triple and no
 * new code. All callers share one lazily created instance.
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
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes a temporary access policy: its Policy row, its TemporaryAccess row (computer, user,
 * duration, access code), its TemporaryAccessDevice rows and the agent's TempAccessStatus row.
 */
public class TemporaryAccessDataProvider implements ITemporaryAccessDataProvider {

    private static Logger logger = Logger.getLogger("DCMLogger");
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static TemporaryAccessDataProvider temporaryAccessDataProvider = null;

    // Bean field (TemporaryAccessWrapperBean.fillDataFromMap) -> table and column.
    private static final String[][] FIELDS = {
        {"policyID", "Policy", "POLICY_ID"}, {"policyName", "Policy", "POLICY_NAME"}, {"description", "Policy", "DESCRIPTION"},
        {"policyType", "Policy", "POLICY_TYPE"}, {"platformID", "Policy", "PLATFORM_ID"}, {"createdTime", "Policy", "CREATED_TIME"},
        {"modifiedTime", "Policy", "MODIFIED_TIME"}, {"createdUserID", "Policy", "CREATED_BY"}, {"modifiedUserID", "Policy", "MODIFIED_BY"},
        {"computerID", "TemporaryAccess", "COMPUTER_ID"}, {"userID", "TemporaryAccess", "USER_ID"}, {"tempAccessType", "TemporaryAccess", "TA_TYPE"},
        {"durationType", "TemporaryAccess", "DURATION_TYPE"}, {"durationMinutes", "TemporaryAccess", "DURATION"},
        {"durationFrom", "TemporaryAccess", "DURATION_FROM"}, {"durationTo", "TemporaryAccess", "DURATION_TO"},
        {"expiryTime", "TemporaryAccess", "EXPIRY_TIME"}, {"allowedDevice", "TemporaryAccess", "ALLOWED_DEVICE"},
        {"accessCode", "TemporaryAccess", "ACCESS_CODE"}};

    public static TemporaryAccessDataProvider getInstance() {
        if (temporaryAccessDataProvider == null) {
            temporaryAccessDataProvider = new TemporaryAccessDataProvider();
        }
        return temporaryAccessDataProvider;
    }

    /**
     * The Policy, TemporaryAccess and TemporaryAccessDevice rows of the policy.
     */
    @Override
    public DataObject getTemporaryAccess(Long policyID) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
        // An inner join, so a Policy row with no TemporaryAccess row gives an empty result.
        selectQuery.addJoin(new Join("Policy", "TemporaryAccess", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
        // A left join, so a temporary access that has no devices still returns its Policy and
        // TemporaryAccess rows.
        selectQuery.addJoin(new Join("TemporaryAccess", "TemporaryAccessDevice", new String[]{"TEMPORARY_ACCESS_ID"}, new String[]{"TEMPORARY_ACCESS_ID"}, Join.LEFT_JOIN));
        for (String table : new String[]{"Policy", "TemporaryAccess", "TemporaryAccessDevice"}) {
            // Selecting every column of all three tables keeps the rows complete, so
            // updateTAGeneratedCode can change them and write them back.
            selectQuery.addSelectColumn(Column.getColumn(table, "*"));
        }
        selectQuery.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
        return SyMUtil.getPersistence().get(selectQuery);
    }

    /**
     * Stores the new access code; the policy counts as modified now.
     */
    @Override
    public void updateTAGeneratedCode(String encryptedCode, Long policyID) throws DataAccessException {
        DataObject dataObject = getTemporaryAccess(policyID);
        // Only the first TemporaryAccess row read is given the code. The value is stored exactly
        // as the caller passes it.
        dataObject.getFirstRow("TemporaryAccess").set("ACCESS_CODE", encryptedCode);
        // Stamping the Policy row marks the whole policy as changed whenever its code changes.
        dataObject.getFirstRow("Policy").set("MODIFIED_TIME", System.currentTimeMillis());
        // The new code and the new MODIFIED_TIME are written together in one update call.
        SyMUtil.getPersistence().update(dataObject);
    }

    /**
     * True when the temporary access was given to the computer resourceID.
     */
    public boolean validateTempAccessResourceMapping(Long temporaryAccessID, Long resourceID) throws DataAccessException {
        // The criteria requires the id and COMPUTER_ID to match on the same row. Any row found
        // means the access belongs to that computer, and no row means false.
        return !DataAccess.get("TemporaryAccess", byID(temporaryAccessID).and(new Criteria(Column.getColumn("TemporaryAccess", "COMPUTER_ID"), resourceID, QueryConstants.EQUAL))).isEmpty();
    }

    public String getTemporaryAccessKey(Long temporaryAccessID) throws DataAccessException {
        // Returns ACCESS_CODE as stored, which is the value updateTAGeneratedCode wrote.
        return (String) DataAccess.get("TemporaryAccess", byID(temporaryAccessID)).getFirstValue("TemporaryAccess", "ACCESS_CODE");
    }

    /**
     * Keeps the status text and remarks the agent reported, with the time of the report.
     */
    public void updateTAAgentStatus(String status, String remarks, Long temporaryAccessID) throws DataAccessException {
        // Loads any status row this access already has, so the same DataObject can be inserted
        // into or updated.
        DataObject dataObject = DataAccess.get("TempAccessStatus", new Criteria(Column.getColumn("TempAccessStatus", "TEMPORARY_ACCESS_ID"), temporaryAccessID, QueryConstants.EQUAL));
        Row row = dataObject.getFirstRow("TempAccessStatus");
        // On the first report there is no row, so one is created with the access id. Each later
        // report changes that same row instead of adding another.
        if (row == null) {
            row = new Row("TempAccessStatus");
            row.set("TEMPORARY_ACCESS_ID", temporaryAccessID);
            dataObject.addRow(row);
        }
        row.set("IS_AGENT_DEPLOYED_ACCESS", status);
        row.set("REMARKS", remarks);
        // APPLIED_TIME is the server time at which the report was handled.
        row.set("APPLIED_TIME", System.currentTimeMillis());
        // Writes the new row, or the changed one.
        DataAccess.update(dataObject);
    }

    /**
     * Field name -> value for TemporaryAccessWrapperBean.fillDataFromMap; empty when no policy of the
     * type has the id.
     */
    public HashMap<String, Object> getTemporaryAccessDetails(Long policyID, String policyType) {
        HashMap<String, Object> details = new HashMap<>();
        try {
            DataObject dataObject = getTemporaryAccess(policyID);
            // The map stays empty when the stored POLICY_TYPE differs from policyType, so asking
            // with the wrong type gives no data. A null policyType would throw here, and only
            // DataAccessException is caught.
            if (policyType.equals(dataObject.getFirstValue("Policy", "POLICY_TYPE"))) {
                for (String[] field : FIELDS) {
                    // Each triple maps its bean key to the value in the first row of its table.
                    // For example, {"accessCode", "TemporaryAccess", "ACCESS_CODE"} puts that
                    // row's ACCESS_CODE under accessCode.
                    details.put(field[0], dataObject.getFirstValue(field[1], field[2]));
                }
            }
        } catch (DataAccessException ex) {
            // A failed read is logged, and the map is returned empty.
            logger.log(Level.SEVERE, "Unable to read temporary access policy " + policyID, ex);
        }
        return details;
    }

    /**
     * Shared by validateTempAccessResourceMapping and getTemporaryAccessKey, so both address the
     * same row.
     */
    private Criteria byID(Long temporaryAccessID) {
        return new Criteria(Column.getColumn("TemporaryAccess", "TEMPORARY_ACCESS_ID"), temporaryAccessID, QueryConstants.EQUAL);
    }
}
