// Stand-in for the host's device control metadata API (the type DCMApiFactoryProvider.getDCMMetaDataApi gives): collections, custom groups, remote offices, dashboard filters.
package com.me.dc.server.factory;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.config.CollectionUtilCore;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.collections.SMPPolicyDataProvider;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DCMMetaDataAPI {

    // The office of a customer that has no branch office rows.
    private static final Long LOCAL_OFFICE_ID = 1L;

    // Settings: collectionName, configId, platform, targetData, configDetails, deployAction; deployed through the config API.
    public Hashtable persistConfiguration(Long customerID, Map settings, DCUser dcUser) throws DCAPIException {
        return persist(customerID, settings, dcUser, "add");
    }

    // The configFields and the settings of the device control collection that targets the group resourceID.
    public Map getCollectionDetails(Long resourceID, Hashtable configFields, DCUser dcUser) throws DCAPIException {
        Long collectionId = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(resourceID, "Device");
        Map details = new HashMap(configFields);
        try {
            Row collection = CollectionUtilCore.getCollection(collectionId).getFirstRow("Collection");
            details.put("collectionId", collectionId);
            details.put("collectionName", collection.get("COLLECTION_NAME"));
            details.put("configId", collection.get("CONFIG_ID"));
            details.put("platform", collection.get("PLATFORM_ID"));
            details.put("configType", DataAccess.get("ConfigList", new Criteria(Column.getColumn("ConfigList", "CONFIG_ID"), collection.get("CONFIG_ID"), 0))
                    .getFirstValue("ConfigList", "CONFIG_TYPE"));
        } catch (SyMException | DataAccessException ex) {
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, ex.getMessage());
        }
        details.put("targetData", new JSONObject().put("cgList", SMPPolicyDataProvider.getInstance().getGroupIDAssociatedToCollection(collectionId)).toString());
        return details;
    }

    public Hashtable persistModifiedSingleConfig(Long resourceID, Long customerID, Map dataMap, DCUser dcUser) throws DCAPIException {
        return persist(customerID, dataMap, dcUser, "modify");
    }

    private Hashtable persist(Long customerID, Map settings, DCUser dcUser, String action) throws DCAPIException {
        ConfigCollection collection = new ConfigCollection();
        collection.collectionName = (String) settings.get("collectionName");
        collection.configId = (Integer) settings.get("configId");
        collection.customerId = customerID;
        collection.platform = (Integer) settings.get("platform");
        collection.targetData = (String) settings.get("targetData");
        collection.configDetails = (Map) settings.get("configDetails");
        ConfigAPIFactory configAPI = SMPAPIFactoryProvider.getConfigAPI();
        Properties props = configAPI.constructSingleConfigProps(collection, action, dcUser.loginID);
        props.put("deployAction", settings.get("deployAction"));
        if (action.equals("add")) {
            return configAPI.persistAndDeployCollection(props);
        }
        props.put("collectionId", settings.get("collectionId"));
        return configAPI.persistAndDeployModifiedCollection(props);
    }

    public String getLoginNameFromId(Long loginId) {
        try {
            return (String) DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "LOGIN_ID"), loginId, 0)).getFirstValue("AaaLogin", "LOGIN_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read login " + loginId, ex);
            return null;
        }
    }

    public void createCustomGroup(HashMap cgDetails, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateCustomGroup(HashMap cgDetails, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteCustomGroup(Long groupId, Long customerId, HashMap cgDetails) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Properties> getGroupsInList(String domainName, String groupType, Long loginId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getRemoteOfficeName(Long resourceID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getDefaultRemoteOfficeId(Long customerId) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("BranchOfficeDetails"));
            query.addSelectColumn(Column.getColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID"));
            query.setCriteria(new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerId, 0));
            query.addSortColumn(new SortColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID", true));
            Long officeId = (Long) DataAccess.get(query).getFirstValue("BranchOfficeDetails", "BRANCH_OFFICE_ID");
            return officeId == null ? LOCAL_OFFICE_ID : officeId;
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read the offices of customer " + customerId, ex);
            return LOCAL_OFFICE_ID;
        }
    }

    public void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerID, Properties cgProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateTargetVersion(Long collectionId, Boolean isUserTarget, Boolean isForceUpdate) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties handleRequest(int requestType, Properties props) {
        throw new UnsupportedOperationException("not written yet");
    }

    // The customer's deployed collections registered for the domain: Collection and CollnMetaData rows.
    public SelectQuery getCollectionMetaDataBaseQuery(Long customerID, String nameSpace, Integer targetType,
            Integer applyType, Integer platFormID, Criteria criteria) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
        query.addJoin(new Join("Collection", "CollnToCustomerRel", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("Collection", "CollnMetaData", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Collection", "*"));
        query.addSelectColumn(Column.getColumn("CollnMetaData", "*"));
        Object[] conditions = {"CollnToCustomerRel", "CUSTOMER_ID", customerID, "CollnMetaData", "DOMAIN_NAME", nameSpace, "Collection", "TARGET_TYPE", targetType,
            "Collection", "APPLY_TYPE", applyType, "Collection", "PLATFORM_ID", platFormID, "Collection", "STATUS", 2};
        for (int index = 0; index < conditions.length; index += 3) {
            Criteria condition = new Criteria(Column.getColumn((String) conditions[index], (String) conditions[index + 1]), conditions[index + 2], 0);
            criteria = criteria == null ? condition : criteria.and(condition);
        }
        query.setCriteria(criteria);
        return query;
    }

    /**
     * The name of a dashboard filter (table DashboardFilter); null for an unknown id.
     */
    public String getFilterName(Long filterId) {
        try {
            return (String) DataAccess.get("DashboardFilter", new Criteria(Column.getColumn("DashboardFilter", "FILTER_ID"), filterId, 0)).getFirstValue("DashboardFilter", "FILTER_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read dashboard filter " + filterId, ex);
            return null;
        }
    }
}
