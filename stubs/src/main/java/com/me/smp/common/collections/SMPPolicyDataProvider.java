// Stand-in for the host's com.me.smp.common.collections.SMPPolicyDataProvider: reads policies, collections and their targets.
package com.me.smp.common.collections;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;

import java.util.HashMap;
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

    public Properties getTrashSchedule() {
        throw new UnsupportedOperationException("not written yet");
    }
}
