// Stand-in for the host's device control metadata API (the type DCMApiFactoryProvider.getDCMMetaDataApi gives): collections, custom groups, remote offices, dashboard filters.
package com.me.dc.server.factory;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sym.server.config.CollectionUtilCore;
import com.adventnet.sym.server.config.ConfigHandlerCore;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.collections.SMPPolicyDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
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
            details.put("configType", DataAccess.get("ConfigList", new Criteria(Column.getColumn("ConfigList", "CONFIG_ID"), collection.get("CONFIG_ID"), QueryConstants.EQUAL))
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
            return (String) DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "LOGIN_ID"), loginId, QueryConstants.EQUAL)).getFirstValue("AaaLogin", "LOGIN_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read login " + loginId, ex);
            return null;
        }
    }

    // A Resource row of type 101 with its CustomGroup row, from groupName, description, groupType,
    // groupCategory, and a member row for each of resourceIds.
    public void createCustomGroup(HashMap cgDetails, Long customerId) throws DataAccessException {
        Row resource = new Row("Resource");
        resource.set("RESOURCE_TYPE", 101);
        resource.set("CUSTOMER_ID", customerId);
        Row group = new Row("CustomGroup");
        group.set("RESOURCE_ID", resource.get("RESOURCE_ID"));
        DataObject dobj = new WritableDataObject();
        dobj.addRow(resource);
        dobj.addRow(group);
        saveCustomGroup(dobj, cgDetails, true);
    }

    // The group groupId gets the same details.
    public void updateCustomGroup(HashMap cgDetails, Long customerId) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Resource", "*"));
        query.addSelectColumn(Column.getColumn("CustomGroup", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), cgDetails.get("groupId"), QueryConstants.EQUAL));
        saveCustomGroup(DataAccess.get(query), cgDetails, false);
    }

    private static void saveCustomGroup(DataObject dobj, HashMap cgDetails, boolean isNew) throws DataAccessException {
        dobj.getFirstRow("Resource").set("NAME", cgDetails.get("groupName"));
        Row group = dobj.getFirstRow("CustomGroup");
        group.set("DESCRIPTION", cgDetails.get("description"));
        group.set("GROUP_TYPE", cgDetails.get("groupType"));
        group.set("GROUP_CATEGORY", cgDetails.get("groupCategory"));
        if (isNew) {
            DataAccess.add(dobj);
        } else {
            DataAccess.update(dobj);
        }
        Long[] members = (Long[]) ((List) cgDetails.get("resourceIds")).toArray(new Long[0]);
        SoMCustomGroupCoreUtil.getInstance().addOrUpdateStaticCustomGroupMemberRel((Long) group.get("RESOURCE_ID"), members, null);
    }

    public void deleteCustomGroup(Long groupId, Long customerId, HashMap cgDetails) throws DataAccessException {
        SoMCustomGroupCoreUtil.getInstance().deleteCustomGroup(groupId, customerId, false);
    }

    // The current customer's groups of that type the login may see, each as objectGUID = its id.
    public List<Properties> getGroupsInList(String domainName, String groupType, Long loginId) {
        List<Properties> groups = new ArrayList<>();
        try {
            for (Hashtable group : SoMCustomGroupCoreUtil.getInstance().getAllCustomGroups(CustomerInfoUtil.getInstance().getCustomerId(), domainName, null,
                    new Long[]{Long.valueOf(groupType)}, null, null, null, null, null, loginId)) {
                Properties props = new Properties();
                props.put("objectGUID", group.get("groupId"));
                groups.add(props);
            }
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return groups;
    }

    // The name of the office (Computer.BRANCH_OFFICE_ID) of the computer; null when it has none.
    public String getRemoteOfficeName(Long resourceID) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Computer"));
        query.addJoin(new Join("Computer", "BranchOfficeDetails", new String[]{"BRANCH_OFFICE_ID"}, new String[]{"BRANCH_OFFICE_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("BranchOfficeDetails", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Computer", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
        return (String) DataAccess.get(query).getFirstValue("BranchOfficeDetails", "BRANCH_OFFICE_NAME");
    }

    public Long getDefaultRemoteOfficeId(Long customerId) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("BranchOfficeDetails"));
            query.addSelectColumn(Column.getColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID"));
            query.setCriteria(new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
            query.addSortColumn(new SortColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID", true));
            Long officeId = (Long) DataAccess.get(query).getFirstValue("BranchOfficeDetails", "BRANCH_OFFICE_ID");
            return officeId == null ? LOCAL_OFFICE_ID : officeId;
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read the offices of customer " + customerId, ex);
            return LOCAL_OFFICE_ID;
        }
    }

    // The collection is registered (CollnMetaData) for the domains of its groups' computers; of the event's
    // removedDomains, those not among them are dropped.
    public void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerID, Properties cgProperties) throws DataAccessException {
        SMPPolicyDataProvider provider = SMPPolicyDataProvider.getInstance();
        Set<String> domains = provider.getDomainNameResourceMap(provider.getGroupIDAssociatedToCollection(collectionId)).keySet();
        for (String domain : domains) {
            new ConfigHandlerCore().addorUpdateCollectionMetaData(collectionId, DCMetaDataUtil.getInstance().getCollnFolderPath(customerID, collectionId), domain);
        }
        List<String> removed = new ArrayList<>(Arrays.asList(cgProperties.get("removedDomains") == null ? new String[0] : (String[]) cgProperties.get("removedDomains")));
        removed.removeAll(domains);
        DataAccess.delete(new Criteria(Column.getColumn("CollnMetaData", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("CollnMetaData", "DOMAIN_NAME"), removed, QueryConstants.IN)));
    }

    // Its targets changed: the collection's VERSION goes one up, so agents fetch it again.
    public void updateTargetVersion(Long collectionId, Boolean isUserTarget, Boolean isForceUpdate) {
        new ConfigHandlerCore().updateVersionsAndGenerateXml(new ArrayList<>(Collections.singletonList(collectionId)));
    }

    // Request 6 removes the collection props names (collectionId) through the registered config API.
    public Properties handleRequest(int requestType, Properties props) {
        if (requestType != 6) {
            throw new IllegalArgumentException("Unknown request type " + requestType);
        }
        return SMPAPIFactoryProvider.getConfigAPI().deleteCollection((Long) props.get("collectionId"));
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
            Criteria condition = new Criteria(Column.getColumn((String) conditions[index], (String) conditions[index + 1]), conditions[index + 2], QueryConstants.EQUAL);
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
            return (String) DataAccess.get("DashboardFilter", new Criteria(Column.getColumn("DashboardFilter", "FILTER_ID"), filterId, QueryConstants.EQUAL)).getFirstValue("DashboardFilter", "FILTER_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read dashboard filter " + filterId, ex);
            return null;
        }
    }
}
