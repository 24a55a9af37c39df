// Stand-in for the host's com.me.smp.common.collections.SMPPolicyDataProvider: reads policies, collections and their targets.
package com.me.smp.common.collections;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SMPPolicyDataProvider implements ISMPPolicyDataProvider {

    private static SMPPolicyDataProvider smpPolicyDataProvider = null;

    public static SMPPolicyDataProvider getInstance() {
        if (smpPolicyDataProvider == null) {
            smpPolicyDataProvider = new SMPPolicyDataProvider();
        }
        return smpPolicyDataProvider;
    }

    public Long getCustomerIDFromCollection(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Long> getGroupIDAssociatedToCollection(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Object> getCollectionMetaData(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteConfigIDToPolicyMapping(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Long> deletePolicyToUserGroupMapping(Long groupID, boolean isDeleted) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<Long, Object> getCollectionAssociatedToPolicy(List<Long> policyIDs, boolean isDeleted) {
        throw new UnsupportedOperationException("not written yet");
    }

    public SelectQuery getPolicyCustomGroupAssociationQuery() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(Long customerID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getCollectionIDAssociatedToGroup(Long groupID, Long customerID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getCollectionIDAssociatedToGroup(Long groupID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<Integer, List<Long>> getOSPlatformForResource(List<Long> resourceIds) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int osPlatformCollectionContains(Long collectionId, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIds) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DataObject getTargetBasedCollectionMetaDataDO(SelectQuery query, Integer configId, Long collectionId,
            int targetType, int platformId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Integer getConfigID(String configName) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Customer ID (Long) -> days a trashed policy stays (Long), from the TrashSetting rows; empty when none.
     */
    public Properties getTrashSchedule() throws DataAccessException {
        Properties schedule = new Properties();
        Iterator<Row> rows = DataAccess.get("TrashSetting", null).getRows("TrashSetting");
        while (rows.hasNext()) {
            Row row = rows.next();
            schedule.put(row.get("CUSTOMER_ID"), row.get("DAYS_TO_RETAIN"));
        }
        return schedule;
    }
}
