/*
 * Applies agent policy status reports to ResourcePolicy or ResourceUserPolicy. The four public
 * methods parse the JSON and choose the table and the operation. addOrUpdate loads all of the
 * computer's rows once. For each entry it finds the matching row through entryCriteria, creates
 * the row if it is absent, and copies every key of the entry onto it; a single update then writes
 * them all. delete issues one DataAccess.delete per entry. equal builds each single-column test.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Policy status an agent reports: {"RESOURCE_ID":101,"POLICIES":[{"POLICY_ID":5,"STATUS_ID":1,"REMARKS":"..."}]}.
 * Each POLICIES entry holds columns of ResourcePolicy (computer) or ResourceUserPolicy (its users; entries add
 * USER_RESOURCE_ID). A row is keyed by RESOURCE_ID with the entry's POLICY_ID (and USER_RESOURCE_ID for
 * ResourceUserPolicy); deletion removes the row of each entry. An entry lacking a key column addresses no row and
 * is skipped.
 */
public class DCMStatusUpdateHandler {

    private static DCMStatusUpdateHandler dcmStatusUpdateHandler = null;
    private static Logger logger = Logger.getLogger("DCMLogger");

    public static DCMStatusUpdateHandler getInstance() {
        if (dcmStatusUpdateHandler == null) {
            dcmStatusUpdateHandler = new DCMStatusUpdateHandler();
        }
        return dcmStatusUpdateHandler;
    }

    public void addOrUpdateComputerPolicyDetails(String statusData) throws DataAccessException {
        // Text that is not valid JSON makes the JSONObject constructor throw JSONException, not
        // DataAccessException.
        addOrUpdate("ResourcePolicy", new JSONObject(statusData));
    }

    public void addOrUpdateComputerUserPolicyDetails(String statusData) throws DataAccessException {
        addOrUpdate("ResourceUserPolicy", new JSONObject(statusData));
    }

    public void deleteComputerPolicyDetails(String statusData) throws DataAccessException {
        delete("ResourcePolicy", new JSONObject(statusData));
    }

    public void deleteComputerUserPolicyDetails(String statusData) throws DataAccessException {
        delete("ResourceUserPolicy", new JSONObject(statusData));
    }

    private void addOrUpdate(String table, JSONObject status) throws DataAccessException {
        Object resourceID = status.get("RESOURCE_ID");
        // All of the computer's rows are loaded once, so each entry is matched in memory without a
        // query of its own.
        DataObject dataObject = DataAccess.get(table, equal(table, "RESOURCE_ID", resourceID));
        JSONArray policies = status.getJSONArray("POLICIES");
        for (int index = 0; index < policies.length(); index++) {
            JSONObject policy = policies.getJSONObject(index);
            Criteria criteria = entryCriteria(table, resourceID, policy);
            if (criteria == null) {
                continue;
            }
            // Finds the row for this entry among the rows already loaded for the computer.
            Row row = dataObject.getRow(table, criteria);
            if (row == null) {
                row = new Row(table);
                // A new row gets RESOURCE_ID here. Its POLICY_ID and any USER_RESOURCE_ID come
                // from the entry's keys below.
                row.set("RESOURCE_ID", resourceID);
                dataObject.addRow(row);
            } else {
                // Marks the existing row as changed, so that the final update writes it.
                dataObject.updateRow(row);
            }
            // Set before the entry's values are copied, so an entry that carries UPDATED_TIME
            // overrides it.
            row.set("UPDATED_TIME", System.currentTimeMillis());
            for (String column : policy.keySet()) {
                // Every key of the entry is used as a column name. For example,
                // {"POLICY_ID":5,"STATUS_ID":1} for resource 101 yields a row with RESOURCE_ID
                // 101, POLICY_ID 5 and STATUS_ID 1, plus the time.
                row.set(column, policy.get(column));
            }
        }
        // Writes all new and changed rows in one call.
        DataAccess.update(dataObject);
    }

    private void delete(String table, JSONObject status) throws DataAccessException {
        JSONArray policies = status.getJSONArray("POLICIES");
        for (int index = 0; index < policies.length(); index++) {
            // The criteria names the table's columns, so it alone decides which table the rows are
            // deleted from.
            Criteria criteria = entryCriteria(table, status.get("RESOURCE_ID"), policies.getJSONObject(index));
            if (criteria != null) {
                DataAccess.delete(criteria);
            }
        }
    }

    private Criteria entryCriteria(String table, Object resourceID, JSONObject policy) {
        Criteria criteria = equal(table, "RESOURCE_ID", resourceID);
        // ResourceUserPolicy rows need both POLICY_ID and USER_RESOURCE_ID to identify a row,
        // while ResourcePolicy rows need only POLICY_ID.
        String[] keys = "ResourceUserPolicy".equals(table) ? new String[]{"POLICY_ID", "USER_RESOURCE_ID"} : new String[]{"POLICY_ID"};
        for (String key : keys) {
            if (!policy.has(key)) {
                // A null return tells both callers to skip this entry rather than act on a wider
                // set of rows.
                logger.log(Level.WARNING, "Skipped a {0} entry without {1}: {2}", new Object[]{table, key, policy});
                return null;
            }
            // Each key narrows the match. For example, resource 101 with POLICY_ID 5 and
            // USER_RESOURCE_ID 7 addresses exactly that user's row.
            criteria = criteria.and(equal(table, key, policy.get(key)));
        }
        return criteria;
    }

    private Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
