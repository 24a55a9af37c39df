// Stand-in for the host's com.me.smp.common.util.SMPPolicyUtil: policy collection mappings, targets and metadata.
package com.me.smp.common.util;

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
import com.adventnet.persistence.WritableDataObject;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.DBUtil;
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

    // Deletes, through the config API, the customer's collections of that config that target no free edition group
    // (a custom group the host made, IS_EDITABLE false).
    public void clearAllCollectionWithoutFreeEditionCGTarget(int configId, Long customerId) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
        query.addJoin(new Join("Collection", "CollnToCustomerRel", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Collection", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Collection", "CONFIG_ID"), configId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)));
        try {
            for (Object collectionId : DBUtil.getColumnValuesAsList(DataAccess.get(query).getRows("Collection"), "COLLECTION_ID")) {
                List groups = SMPPolicyDataProvider.getInstance().getGroupIDAssociatedToCollection((Long) collectionId);
                if (DataAccess.get("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), groups.toArray(), QueryConstants.IN)
                        .and(new Criteria(Column.getColumn("CustomGroup", "IS_EDITABLE"), false, QueryConstants.EQUAL))).isEmpty()) {
                    SMPAPIFactoryProvider.getConfigAPI().deleteCollection((Long) collectionId);
                }
            }
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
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
            DataAccess.delete(new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("CollnToResources", "RESOURCE_ID"), resourceIds, QueryConstants.IN)));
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
