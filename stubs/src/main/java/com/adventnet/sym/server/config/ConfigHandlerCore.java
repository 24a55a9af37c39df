// Stand-in for the host's com.adventnet.sym.server.config.ConfigHandlerCore: the generic collection handler, on the Collection tables and folders.
package com.adventnet.sym.server.config;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.SMPDataProviderUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

// Collection.STATUS: 1 saved, 2 deployed. A collection has one config data id and one filter of target groups.
public class ConfigHandlerCore {

    public Properties constructSingleConfigProps(ConfigCollection collnObject, String action, Long loginId) throws DCAPIException {
        Object[] values = {"collectionName", collnObject.collectionName, "configId", collnObject.configId, "customerId", collnObject.customerId,
            "platFormID", collnObject.platform, "configDetails", collnObject.configDetails};
        Properties props = new Properties();
        for (int index = 0; index < values.length; index += 2) {
            if (values[index + 1] != null) {
                props.put(values[index], values[index + 1]);
            }
        }
        return props;
    }

    // Gives collectionId, and policyDOList: the config's CFGDataToPolicy and PolicyToExcludedUser rows, unwritten.
    public Properties persistCollection(Properties props) throws SyMException {
        try {
            DataObject dobj = new WritableDataObject();
            Row collection = new Row("Collection");
            Long collectionId = (Long) collection.get("COLLECTION_ID");
            Long configDataId = RelationalAPI.getInstance().nextKey();
            setCollection(collection, props);
            dobj.addRow(collection);
            dobj.addRow(row("CollnToCustomerRel", "COLLECTION_ID", collectionId, "CUSTOMER_ID", props.get("customerId")));
            dobj.addRow(row("CfgDataToCollection", "CONFIG_DATA_ID", configDataId, "COLLECTION_ID", collectionId));
            addTargets(dobj, collectionId, props);
            DataAccess.add(dobj);
            props.put("collectionId", collectionId);
            props.put("policyDOList", policyDOs(configDataId, (Map) props.get("configDetails")));
            return props;
        } catch (DataAccessException | SQLException ex) {
            throw new SyMException(1001, ex);
        }
    }

    // VERSION goes one up; given config rows replace the old ones.
    public Properties persistModifiedCollection(Properties props) throws SyMException {
        Long collectionId = (Long) props.get("collectionId");
        DataObject dobj = CollectionUtilCore.getCollection(collectionId);
        Row collection = dobj.getFirstRow("Collection");
        setCollection(collection, props);
        collection.set("VERSION", (Integer) collection.get("VERSION") + 1);
        try {
            DataAccess.update(dobj);
            if (props.get("configDetails") != null) {
                SMPPolicyDataProvider.getInstance().deleteConfigIDToPolicyMapping(collectionId);
                for (DataObject policyDO : policyDOs((Long) dobj.getFirstValue("CfgDataToCollection", "CONFIG_DATA_ID"), (Map) props.get("configDetails"))) {
                    DataAccess.add(policyDO);
                }
            }
            return props;
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }

    // Marks it deployed, targets the computers of its groups on its platform, registers its folder for its targets'
    // domains, gives collectionDO; DCM configs get their metadata.
    public Properties deployCollection(Properties props) throws SyMException {
        Long collectionId = (Long) props.get("collectionId");
        DataObject dobj = CollectionUtilCore.getCollection(collectionId);
        dobj.getFirstRow("Collection").set("STATUS", 2);
        try {
            DataAccess.update(dobj);
            SMPDataProviderUtil.getInstance().handleCollnToResourcePopulationAsync(null, null, collectionId,
                    new Integer[]{(Integer) dobj.getFirstValue("Collection", "PLATFORM_ID")}, null, 0);
            DataAccess.delete(eq("CollnMetaData", collectionId));
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
        Long customerId = (Long) dobj.getFirstValue("CollnToCustomerRel", "CUSTOMER_ID");
        SMPPolicyDataProvider provider = SMPPolicyDataProvider.getInstance();
        for (String domain : provider.getDomainNameResourceMap(provider.getGroupIDAssociatedToCollection(collectionId)).keySet()) {
            addorUpdateCollectionMetaData(collectionId, DCMetaDataUtil.getInstance().getCollnFolderPath(customerId, collectionId), domain);
        }
        props.put("collectionDO", dobj);
        if (Boolean.TRUE.equals(props.get("isDCMConfig"))) {
            SMPAPIFactoryProvider.getDCMAPI().generateDCMMetaData(collectionId, customerId, -1);
        }
        return props;
    }

    public Properties deleteCollection(Long collectionId) throws SyMException {
        try {
            deleteTargets(collectionId);
            for (String table : new String[]{"CfgDataToCollection", "CollnToResources", "CollnMetaData", "CollnToCustomerRel", "Collection"}) {
                DataAccess.delete(eq(table, collectionId));
            }
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
        Properties props = new Properties();
        props.put("collectionId", collectionId);
        return props;
    }

    public void deleteCollectionMetaDataFolders(List collnFolders) {
        for (Object folder : collnFolders) {
            Path path = Paths.get(folder.toString());
            try (Stream<Path> paths = Files.exists(path) ? Files.walk(path) : Stream.empty()) {
                paths.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public void updateVersionsAndGenerateXml(ArrayList<Long> collnIDList) {
        try {
            DataObject dobj = DataAccess.get("Collection", new Criteria(Column.getColumn("Collection", "COLLECTION_ID"), collnIDList, QueryConstants.IN));
            Iterator<Row> rows = dobj.getRows("Collection");
            while (rows.hasNext()) {
                Row collection = rows.next();
                collection.set("VERSION", (Integer) collection.get("VERSION") + 1);
            }
            DataAccess.update(dobj);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void addorUpdateCollectionMetaData(Long collectionId, String collnDataDirPath, String domainName) {
        DataObject dobj = new WritableDataObject();
        dobj.addRow(row("CollnMetaData", "COLLECTION_ID", collectionId, "DOMAIN_NAME", domainName, "COLLN_DATA_PATH", collnDataDirPath));
        try {
            DataAccess.delete(eq("CollnMetaData", collectionId).and(new Criteria(Column.getColumn("CollnMetaData", "DOMAIN_NAME"), domainName, QueryConstants.EQUAL)));
            DataAccess.add(dobj);
        } catch (DataAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void setCollection(Row collection, Properties props) {
        String[] columns = {"COLLECTION_NAME", "collectionName", "CONFIG_ID", "configId", "PLATFORM_ID", "platFormID", "DEPLOY_ACTION", "deployAction"};
        for (int index = 0; index < columns.length; index += 2) {
            if (props.get(columns[index + 1]) != null) {
                collection.set(columns[index], props.get(columns[index + 1]));
            }
        }
    }

    private static void addTargets(DataObject dobj, Long collectionId, Properties props) throws SQLException {
        if (props.get("selectedCGList") != null) {
            Long filterId = RelationalAPI.getInstance().nextKey();
            dobj.addRow(row("FilterToCollection", "FILTER_ID", filterId, "COLLECTION_ID", collectionId));
            for (Object groupId : (List) props.get("selectedCGList")) {
                dobj.addRow(row("FilterToCustomGroupRel", "FILTER_ID", filterId, "GROUP_RESOURCE_ID", groupId));
            }
        }
    }

    private static void deleteTargets(Long collectionId) throws DataAccessException {
        DeleteQuery deleteQuery = new DeleteQueryImpl("FilterToCustomGroupRel");
        deleteQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
        deleteQuery.setCriteria(eq("FilterToCollection", collectionId));
        DataAccess.delete(deleteQuery);
        DataAccess.delete(eq("FilterToCollection", collectionId));
    }

    private static ArrayList<DataObject> policyDOs(Long configDataId, Map configDetails) {
        ArrayList<DataObject> policyDOList = new ArrayList<>();
        for (Object policyId : configDetails == null ? new ArrayList() : (List) configDetails.get("POLICY_ID")) {
            DataObject dobj = new WritableDataObject();
            Row cfgData = row("CFGDataToPolicy", "CONFIG_DATA_ID", configDataId, "POLICY_ID", policyId);
            dobj.addRow(cfgData);
            for (Object groupId : configDetails.get("USER_RESOURCE_ID") == null ? new ArrayList() : (List) configDetails.get("USER_RESOURCE_ID")) {
                dobj.addRow(row("PolicyToExcludedUser", "POLICY_CONFIG_DATA_ID", cfgData.get("POLICY_CONFIG_DATA_ID"), "USER_RESOURCE_ID", groupId));
            }
            policyDOList.add(dobj);
        }
        return policyDOList;
    }

    private static Row row(String table, Object... columnsAndValues) {
        Row row = new Row(table);
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        return row;
    }

    private static Criteria eq(String table, Long collectionId) {
        return new Criteria(Column.getColumn(table, "COLLECTION_ID"), collectionId, QueryConstants.EQUAL);
    }
}
