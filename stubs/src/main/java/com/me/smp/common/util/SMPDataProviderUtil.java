// Stand-in for the host's com.me.smp.common.util.SMPDataProviderUtil: policy counts and collection targets of custom groups.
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
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.collections.SMPPolicyDataProvider;

import java.util.List;

public class SMPDataProviderUtil {

    private static SMPDataProviderUtil smpDataProviderUtil = null;

    public static SMPDataProviderUtil getInstance() {
        if (smpDataProviderUtil == null) {
            smpDataProviderUtil = new SMPDataProviderUtil();
        }
        return smpDataProviderUtil;
    }

    /**
     * Done at once here: the collection's targets become the computers (Computer rows) of its groups on those
     * platforms; targets that are no longer such go, new ones come with status 12.
     */
    public void handleCollnToResourcePopulationAsync(Long customGroupID, Integer cgCategoryID, Long collectionId,
            Integer[] platforms, String poolName, int batchSize) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CustomGroupMemberRel"));
        query.addJoin(new Join("CustomGroupMemberRel", "Computer", new String[]{"MEMBER_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Computer", "*"));
        query.setCriteria(new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), SMPPolicyDataProvider.getInstance().getGroupIDAssociatedToCollection(collectionId), QueryConstants.IN)
                .and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), platforms, QueryConstants.IN)));
        List targets = DBUtil.getColumnValuesAsList(DataAccess.get(query).getRows("Computer"), "RESOURCE_ID");
        Criteria collection = new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL);
        DataAccess.delete(collection.and(new Criteria(Column.getColumn("CollnToResources", "RESOURCE_ID"), targets, QueryConstants.NOT_IN)));
        targets.removeAll(DBUtil.getColumnValuesAsList(DataAccess.get("CollnToResources", collection).getRows("CollnToResources"), "RESOURCE_ID"));
        SMPPolicyUtil.getInstance().addTargetsToCollection(collectionId, targets, 12);
    }

    // The policies of that type, not in the trash, in the collections targeting the group.
    public Integer getPolicyCountForCG(Long customGroupID, String policyType) throws DataAccessException {
        SelectQuery query = SMPPolicyDataProvider.getInstance().getPolicyCustomGroupAssociationQuery();
        query.addSelectColumn(Column.getColumn("Policy", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), customGroupID, QueryConstants.EQUAL)));
        return DataAccess.get(query).size("Policy");
    }
}
