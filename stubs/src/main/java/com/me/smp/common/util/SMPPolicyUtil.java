// Stand-in for the host's com.me.smp.common.util.SMPPolicyUtil: policy collection mappings, targets and metadata.
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.collections.SMPPolicyDataProvider;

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

    // Deletes the group's collection of that policy type through the config API; the bean holds its id or -1.
    public CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType) {
        Long collectionId = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(Long.valueOf(groupID), policyType);
        if (collectionId > 0) {
            SMPAPIFactoryProvider.getConfigAPI().deleteCollection(collectionId);
        }
        CreatedWrapperBean bean = new CreatedWrapperBean();
        bean.setiD(collectionId);
        return bean;
    }

    public void clearAllCollectionWithoutFreeEditionCGTarget(int configId, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addTargetsToCollection(Long collectionId, List resourceIds, int status) {
        DataObject dobj = new WritableDataObject();
        for (Object resourceId : resourceIds) {
            Row row = new Row("CollnToResources");
            row.set("COLLECTION_ID", collectionId);
            row.set("RESOURCE_ID", resourceId);
            row.set("STATUS", status);
            dobj.addRow(row);
        }
        try {
            DataAccess.delete(new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionId, 0)
                    .and(new Criteria(Column.getColumn("CollnToResources", "RESOURCE_ID"), resourceIds, 8)));
            DataAccess.add(dobj);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // Device policies' metadata is written by the device control API, from getCollectionMetaData's values and osType.
    public void generateMetaData(HashMap<String, Object> metaHashMap, HashMap<String, List<Long>> domainResourceMap,
            Long customerID, int targetResourceType, String policyType) throws SyMException {
        if ("Device".equals(policyType)) {
            SMPAPIFactoryProvider.getDCMAPI().generateDCMMetaData(customerID, (Long) metaHashMap.get("collectionId"), (Integer) metaHashMap.get("osType"),
                    domainResourceMap, (Integer) metaHashMap.get("targetType"), (Integer) metaHashMap.get("applyType"),
                    (Integer) metaHashMap.get("platFormID"), (Integer) metaHashMap.get("configID"), targetResourceType);
        }
    }
}
