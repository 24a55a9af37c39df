// Stand-in for the host's com.me.smp.common.util.SMPPolicyUtil: policy collection mappings, targets and metadata.
package com.me.smp.common.util;

import com.me.smp.common.api.v1.model.CreatedWrapperBean;

import java.util.HashMap;
import java.util.List;

public class SMPPolicyUtil {

    private static SMPPolicyUtil smpPolicyUtil = null;

    public static SMPPolicyUtil getInstance() {
        if (smpPolicyUtil == null) {
            smpPolicyUtil = new SMPPolicyUtil();
        }
        return smpPolicyUtil;
    }

    public CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearAllCollectionWithoutFreeEditionCGTarget(int configId, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addTargetsToCollection(Long collectionId, List resourceIds, int status) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateMetaData(HashMap<String, Object> metaHashMap, HashMap<String, List<Long>> domainResourceMap,
            Long customerID, int targetResourceType, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
