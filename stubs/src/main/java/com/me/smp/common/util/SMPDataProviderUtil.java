// Stand-in for the host's com.me.smp.common.util.SMPDataProviderUtil: policy counts and collection targets of custom groups.
package com.me.smp.common.util;

public class SMPDataProviderUtil {

    private static SMPDataProviderUtil smpDataProviderUtil = null;

    public static SMPDataProviderUtil getInstance() {
        if (smpDataProviderUtil == null) {
            smpDataProviderUtil = new SMPDataProviderUtil();
        }
        return smpDataProviderUtil;
    }

    public void handleCollnToResourcePopulationAsync(Long customGroupID, Integer cgCategoryID, Long collectionId,
            Integer[] platforms, String poolName, int batchSize) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Integer getPolicyCountForCG(Long customGroupID, String policyType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
