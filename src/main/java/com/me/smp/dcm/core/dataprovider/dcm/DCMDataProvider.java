/*
 * Gives the device-control data reads: the supported device types and the policies deployed
 * through a collection. The device list is read through a RelationalAPI connection and DataSet.
 * The policy reads go through Persistence. Both policy reads start from excludedUsersQuery, a join
 * chain from Policy through its config data and excluded users to the member Resource rows.
 * getPolicyDeployData narrows that chain to a collection and policy type, while
 * getPolicyExcludedUserFromAgent narrows it to one policy. isDevicePolicyCollection builds on
 * getPolicyDeployData.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.collections.SMPPolicyDataProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class DCMDataProvider implements IDCMDataProvider {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static DCMDataProvider dcmDataProvider = null;

    public static DCMDataProvider getInstance() {
        if (dcmDataProvider == null) {
            dcmDataProvider = new DCMDataProvider();
        }
        return dcmDataProvider;
    }

    /**
     * Used by both policy reads; the Persistence object comes from SyMUtil.
     */
    public static Persistence getPersistence() {
        return SyMUtil.getPersistence();
    }

    /**
     * Every row of SupportedDevices, as "supportedDeviceID" (a bit value) and "name"; the callers
     * all pass false, and the flag selects nothing here.
     */
    @Override
    public List<HashMap<String, Object>> getSupportedDevices(Boolean flag) throws SQLException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SupportedDevices"));
        selectQuery.addSelectColumn(Column.getColumn("SupportedDevices", "*"));
        selectQuery.addSortColumn(new SortColumn("SupportedDevices", "SUPPORTED_DEVICE_ID", true));
        List<HashMap<String, Object>> devices = new ArrayList<>();
        // try-with-resources closes the connection on return and on error; a SQLException from the
        // query reaches the caller.
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            DataSet dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
            while (dataSet.next()) {
                HashMap<String, Object> device = new HashMap<>();
                device.put("supportedDeviceID", dataSet.getValue("SUPPORTED_DEVICE_ID"));
                device.put("name", dataSet.getValue("DEVICE_TYPE_NAME"));
                devices.add(device);
            }
            dataSet.close();
        }
        return devices;
    }

    public boolean isDevicePolicyCollection(Long collectionID) throws DataAccessException {
        // True when the fetched data holds at least one Policy row of type "Device" that is
        // deployed through the collection.
        return getPolicyDeployData(collectionID, "Device").containsTable("Policy");
    }

    /**
     * OS type of the collection's policies: 1 Windows, 2 Mac, 4 both.
     */
    public Integer osPlatformCollectionContains(Long collectionID) {
        // Delegates with the fixed policy type "Device".
        return SMPPolicyDataProvider.getInstance().osPlatformCollectionContains(collectionID, "Device");
    }

    public DataObject getPolicyDeployData(Long collectionID, String policyType) throws DataAccessException {
        SelectQuery query = excludedUsersQuery();
        // The inner join keeps only policies whose config data is mapped to a collection;
        // CfgDataToCollection is used only for the filter, and its columns are not selected.
        query.addJoin(new Join("CFGDataToPolicy", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        // Selecting all columns of these five tables is what puts their rows into the returned
        // DataObject.
        for (String table : new String[]{"Policy", "CFGDataToPolicy", "PolicyToExcludedUser", "CustomGroupMemberRel", "Resource"}) {
            query.addSelectColumn(Column.getColumn(table, "*"));
        }
        query.setCriteria(new Criteria(Column.getColumn("CfgDataToCollection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL)));
        return getPersistence().get(query);
    }

    // The sorted names of the members of the user groups the policy excludes, comma-separated; "--" for none.
    public String getPolicyExcludedUserFromAgent(Long policyID) throws DataAccessException {
        SelectQuery query = excludedUsersQuery();
        query.addSelectColumn(Column.getColumn("Resource", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
        // The TreeSet sorts the names and drops duplicates: members "bob", "alice" and "bob" give
        // "alice, bob". When the left joins find no member, no Resource rows come back and the
        // result is "--".
        TreeSet<String> names = new TreeSet<>(DBUtil.getColumnValuesAsList(getPersistence().get(query).getRows("Resource"), "NAME"));
        return names.isEmpty() ? "--" : String.join(", ", names);
    }

    /**
     * Left joins keep a policy even when it has no excluded user, group or member. The excluded
     * USER_RESOURCE_ID is matched against GROUP_RESOURCE_ID, so each exclusion is treated as a
     * group whose members are the Resource rows. Callers must add their own select columns and
     * criteria.
     */
    private SelectQuery excludedUsersQuery() {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Policy"));
        query.addJoin(new Join("Policy", "CFGDataToPolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("CFGDataToPolicy", "PolicyToExcludedUser", new String[]{"POLICY_CONFIG_DATA_ID"}, new String[]{"POLICY_CONFIG_DATA_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("PolicyToExcludedUser", "CustomGroupMemberRel", new String[]{"USER_RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("CustomGroupMemberRel", "Resource", new String[]{"MEMBER_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.LEFT_JOIN));
        return query;
    }
}
