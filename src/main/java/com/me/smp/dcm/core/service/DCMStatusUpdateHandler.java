package com.me.smp.dcm.core.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Policy status an agent reports: {"RESOURCE_ID":101,"POLICIES":[{"POLICY_ID":5,"STATUS_ID":1,"REMARKS":"..."}]}.
 * Each POLICIES entry holds columns of ResourcePolicy (computer) or ResourceUserPolicy (its users; entries add
 * USER_RESOURCE_ID). A row is found by RESOURCE_ID with the entry's POLICY_ID and USER_RESOURCE_ID; deletion
 * removes the rows that match each entry.
 */
public class DCMStatusUpdateHandler {

    private static DCMStatusUpdateHandler dcmStatusUpdateHandler = null;
    private static final String[] ENTRY_KEYS = {"POLICY_ID", "USER_RESOURCE_ID"};

    public static DCMStatusUpdateHandler getInstance() {
        if (dcmStatusUpdateHandler == null) {
            dcmStatusUpdateHandler = new DCMStatusUpdateHandler();
        }
        return dcmStatusUpdateHandler;
    }

    public void addOrUpdateComputerPolicyDetails(String statusData) throws DataAccessException {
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
        DataObject dataObject = DataAccess.get(table, equal(table, "RESOURCE_ID", resourceID));
        JSONArray policies = status.getJSONArray("POLICIES");
        for (int index = 0; index < policies.length(); index++) {
            JSONObject policy = policies.getJSONObject(index);
            Row row = dataObject.getRow(table, entryCriteria(table, resourceID, policy));
            if (row == null) {
                row = new Row(table);
                row.set("RESOURCE_ID", resourceID);
                dataObject.addRow(row);
            } else {
                dataObject.updateRow(row);
            }
            row.set("UPDATED_TIME", System.currentTimeMillis());
            for (String column : policy.keySet()) {
                row.set(column, policy.get(column));
            }
        }
        DataAccess.update(dataObject);
    }

    private void delete(String table, JSONObject status) throws DataAccessException {
        JSONArray policies = status.getJSONArray("POLICIES");
        for (int index = 0; index < policies.length(); index++) {
            DataAccess.delete(entryCriteria(table, status.get("RESOURCE_ID"), policies.getJSONObject(index)));
        }
    }

    private Criteria entryCriteria(String table, Object resourceID, JSONObject policy) {
        Criteria criteria = equal(table, "RESOURCE_ID", resourceID);
        for (String key : ENTRY_KEYS) {
            if (policy.has(key)) {
                criteria = criteria.and(equal(table, key, policy.get(key)));
            }
        }
        return criteria;
    }

    private Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
