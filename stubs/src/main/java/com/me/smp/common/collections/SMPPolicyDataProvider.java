// Stand-in for the host's com.me.smp.common.collections.SMPPolicyDataProvider: reads policies, collections and their targets.
package com.me.smp.common.collections;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

// A lookup fails with an IllegalStateException when the database cannot be read.
public class SMPPolicyDataProvider implements ISMPPolicyDataProvider {

    private static SMPPolicyDataProvider smpPolicyDataProvider = null;

    public static SMPPolicyDataProvider getInstance() {
        if (smpPolicyDataProvider == null) {
            smpPolicyDataProvider = new SMPPolicyDataProvider();
        }
        return smpPolicyDataProvider;
    }

    public Long getCustomerIDFromCollection(Long collectionId) {
        return (Long) get("CollnToCustomerRel", eq("CollnToCustomerRel", "COLLECTION_ID", collectionId)).getFirstValue("CollnToCustomerRel", "CUSTOMER_ID");
    }

    public List<Long> getGroupIDAssociatedToCollection(Long collectionId) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("FilterToCollection"));
        query.addJoin(join("FilterToCollection", "FilterToCustomGroupRel", "FILTER_ID", "FILTER_ID"));
        query.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "*"));
        query.setCriteria(eq("FilterToCollection", "COLLECTION_ID", collectionId));
        return DBUtil.getColumnValuesAsList(get(query).getRows("FilterToCustomGroupRel"), "GROUP_RESOURCE_ID");
    }

    public HashMap<String, Object> getCollectionMetaData(Long collectionId) {
        Row collection = get("Collection", eq("Collection", "COLLECTION_ID", collectionId)).getFirstRow("Collection");
        if (collection == null) {
            return null;
        }
        HashMap<String, Object> metaData = new HashMap<>();
        metaData.put("collectionId", collectionId);
        metaData.put("targetType", collection.get("TARGET_TYPE"));
        metaData.put("applyType", collection.get("APPLY_TYPE"));
        metaData.put("platFormID", collection.get("PLATFORM_ID"));
        metaData.put("configID", collection.get("CONFIG_ID"));
        return metaData;
    }

    public void deleteConfigIDToPolicyMapping(Long collectionId) {
        DeleteQuery deleteQuery = new DeleteQueryImpl("CFGDataToPolicy");
        deleteQuery.addJoin(join("CFGDataToPolicy", "CfgDataToCollection", "CONFIG_DATA_ID", "CONFIG_DATA_ID"));
        delete(deleteQuery, eq("CfgDataToCollection", "COLLECTION_ID", collectionId));
    }

    // The policies excluding the user group; when isDeleted, those exclusions are deleted.
    public List<Long> deletePolicyToUserGroupMapping(Long groupID, boolean isDeleted) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("PolicyToExcludedUser"));
        query.addJoin(join("PolicyToExcludedUser", "CFGDataToPolicy", "POLICY_CONFIG_DATA_ID", "POLICY_CONFIG_DATA_ID"));
        query.addSelectColumn(Column.getColumn("CFGDataToPolicy", "*"));
        query.setCriteria(eq("PolicyToExcludedUser", "USER_RESOURCE_ID", groupID));
        List<Long> policyIds = DBUtil.getColumnValuesAsList(get(query).getRows("CFGDataToPolicy"), "POLICY_ID");
        if (isDeleted) {
            delete(new DeleteQueryImpl("PolicyToExcludedUser"), eq("PolicyToExcludedUser", "USER_RESOURCE_ID", groupID));
        }
        return policyIds;
    }

    // Collection id -> customer id of the collections holding the policies (with that IS_DELETED).
    public HashMap<Long, Object> getCollectionAssociatedToPolicy(List<Long> policyIDs, boolean isDeleted) {
        SelectQuery query = policyCollections();
        query.addJoin(join("CfgDataToCollection", "CollnToCustomerRel", "COLLECTION_ID", "COLLECTION_ID"));
        query.addSelectColumn(Column.getColumn("CollnToCustomerRel", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyIDs, QueryConstants.IN).and(eq("Policy", "IS_DELETED", isDeleted)));
        HashMap<Long, Object> collections = new HashMap<>();
        Iterator<Row> rows = get(query).getRows("CollnToCustomerRel");
        while (rows.hasNext()) {
            Row row = rows.next();
            collections.put((Long) row.get("COLLECTION_ID"), row.get("CUSTOMER_ID"));
        }
        return collections;
    }

    public SelectQuery getPolicyCustomGroupAssociationQuery() {
        SelectQuery query = policyCollections();
        query.addJoin(join("CfgDataToCollection", "FilterToCollection", "COLLECTION_ID", "COLLECTION_ID"));
        query.addJoin(join("FilterToCollection", "FilterToCustomGroupRel", "FILTER_ID", "FILTER_ID"));
        return query;
    }

    // The customer's collections of that policy type targeting a dynamic group (GROUP_CATEGORY 2), each as COLLECTION_ID.
    public List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(Long customerID, String policyType) {
        SelectQuery query = getPolicyCustomGroupAssociationQuery();
        query.addJoin(join("FilterToCustomGroupRel", "CustomGroup", "GROUP_RESOURCE_ID", "RESOURCE_ID"));
        query.addJoin(join("CfgDataToCollection", "CollnToCustomerRel", "COLLECTION_ID", "COLLECTION_ID"));
        query.addSelectColumn(Column.getColumn("CollnToCustomerRel", "*"));
        query.setCriteria(eq("Policy", "POLICY_TYPE", policyType).and(eq("CustomGroup", "GROUP_CATEGORY", 2)).and(eq("CollnToCustomerRel", "CUSTOMER_ID", customerID)));
        List<HashMap<String, Object>> collections = new ArrayList<>();
        for (Object collectionId : DBUtil.getColumnValuesAsList(get(query).getRows("CollnToCustomerRel"), "COLLECTION_ID")) {
            HashMap<String, Object> collection = new HashMap<>();
            collection.put("COLLECTION_ID", collectionId);
            collections.add(collection);
        }
        return collections;
    }

    // As the two-argument form, when the collection is the customer's; -1 when not.
    public Long getCollectionIDAssociatedToGroup(Long groupID, Long customerID, String policyType) {
        Long collectionId = getCollectionIDAssociatedToGroup(groupID, policyType);
        return collectionId > 0 && customerID.equals(getCustomerIDFromCollection(collectionId)) ? collectionId : -1L;
    }

    // The collection of that policy type targeting the group; -1 when none.
    public Long getCollectionIDAssociatedToGroup(Long groupID, String policyType) {
        SelectQuery query = getPolicyCustomGroupAssociationQuery();
        query.addSelectColumn(Column.getColumn("CfgDataToCollection", "*"));
        query.setCriteria(eq("Policy", "POLICY_TYPE", policyType).and(eq("FilterToCustomGroupRel", "GROUP_RESOURCE_ID", groupID)));
        Object collectionId = get(query).getFirstValue("CfgDataToCollection", "COLLECTION_ID");
        return collectionId == null ? -1L : (Long) collectionId;
    }

    // Computer.OS_PLATFORM -> those of the resources with that platform; resources without a Computer row are left out.
    public HashMap<Integer, List<Long>> getOSPlatformForResource(List<Long> resourceIds) {
        HashMap<Integer, List<Long>> platforms = new HashMap<>();
        Iterator<Row> rows = get("Computer", new Criteria(Column.getColumn("Computer", "RESOURCE_ID"), resourceIds, QueryConstants.IN)).getRows("Computer");
        while (rows.hasNext()) {
            Row computer = rows.next();
            platforms.computeIfAbsent((Integer) computer.get("OS_PLATFORM"), platform -> new ArrayList<>()).add((Long) computer.get("RESOURCE_ID"));
        }
        return platforms;
    }

    // From the PLATFORM_ID of its policies: 1 Windows only, 2 Mac only, 4 both, 0 none.
    public int osPlatformCollectionContains(Long collectionId, String policyType) {
        SelectQuery query = policyCollections();
        query.addSelectColumn(Column.getColumn("Policy", "*"));
        query.setCriteria(eq("CfgDataToCollection", "COLLECTION_ID", collectionId).and(eq("Policy", "POLICY_TYPE", policyType)));
        List platforms = DBUtil.getColumnValuesAsList(get(query).getRows("Policy"), "PLATFORM_ID");
        boolean windows = platforms.contains(1);
        boolean mac = platforms.contains(2);
        return windows && mac ? 4 : mac ? 2 : windows ? 1 : 0;
    }

    // Domain name -> the groups' computers in it.
    public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> resourceIds) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addJoin(join("Resource", "CustomGroupMemberRel", "RESOURCE_ID", "MEMBER_RESOURCE_ID"));
        query.addSelectColumn(Column.getColumn("Resource", "*"));
        query.setCriteria(new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), resourceIds, QueryConstants.IN)
                .and(eq("Resource", "RESOURCE_TYPE", 1)).and(new Criteria(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"), null, QueryConstants.NOT_EQUAL)));
        HashMap<String, List<Long>> domains = new HashMap<>();
        Iterator<Row> rows = get(query).getRows("Resource");
        while (rows.hasNext()) {
            Row resource = rows.next();
            domains.computeIfAbsent((String) resource.get("DOMAIN_NETBIOS_NAME"), name -> new ArrayList<>()).add((Long) resource.get("RESOURCE_ID"));
        }
        return domains;
    }

    // The base query's rows for the collections of that config holding a policy of that platform.
    public DataObject getTargetBasedCollectionMetaDataDO(SelectQuery query, Integer configId, Long collectionId,
            int targetType, int platformId) {
        SelectQuery metaQuery = (SelectQuery) query.clone();
        metaQuery.addJoin(join("Collection", "CfgDataToCollection", "COLLECTION_ID", "COLLECTION_ID"));
        metaQuery.addJoin(join("CfgDataToCollection", "CFGDataToPolicy", "CONFIG_DATA_ID", "CONFIG_DATA_ID"));
        metaQuery.addJoin(join("CFGDataToPolicy", "Policy", "POLICY_ID", "POLICY_ID"));
        Criteria criteria = eq("Collection", "CONFIG_ID", configId).and(eq("Policy", "PLATFORM_ID", platformId));
        criteria = collectionId > 0 ? criteria.and(eq("Collection", "COLLECTION_ID", collectionId)) : criteria;
        criteria = targetType > 0 ? criteria.and(eq("Collection", "TARGET_TYPE", targetType)) : criteria;
        metaQuery.setCriteria(metaQuery.getCriteria().and(criteria));
        return get(metaQuery);
    }

    public Integer getConfigID(String configName) {
        return (Integer) get("ConfigList", eq("ConfigList", "CONFIG_NAME", configName)).getFirstValue("ConfigList", "CONFIG_ID");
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

    private static SelectQuery policyCollections() {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Policy"));
        query.addJoin(join("Policy", "CFGDataToPolicy", "POLICY_ID", "POLICY_ID"));
        query.addJoin(join("CFGDataToPolicy", "CfgDataToCollection", "CONFIG_DATA_ID", "CONFIG_DATA_ID"));
        return query;
    }

    private static void delete(DeleteQuery deleteQuery, Criteria criteria) {
        deleteQuery.setCriteria(criteria);
        try {
            DataAccess.delete(deleteQuery);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static DataObject get(String table, Criteria criteria) {
        try {
            return DataAccess.get(table, criteria);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static DataObject get(SelectQuery query) {
        try {
            return DataAccess.get(query);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Join join(String table, String referenced, String column, String referencedColumn) {
        return new Join(table, referenced, new String[]{column}, new String[]{referencedColumn}, Join.INNER_JOIN);
    }

    private static Criteria eq(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
