// Stand-in for the host's com.me.smp.common.collections.ISMPPolicyDataProvider: the policy collection lookups used through the interface.
package com.me.smp.common.collections;

import java.util.HashMap;
import java.util.List;

public interface ISMPPolicyDataProvider {

    Long getCustomerIDFromCollection(Long collectionId);

    List<Long> getGroupIDAssociatedToCollection(Long collectionId);

    HashMap<String, Object> getCollectionMetaData(Long collectionId);

    void deleteConfigIDToPolicyMapping(Long collectionId);
}
