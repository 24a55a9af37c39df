/*
 * Customizes the base configuration handler for device control collections. Building single-config
 * props marks the collection as a user-defined template and adds platform and computer-group
 * values. Persisting then adds the policy DataObjects carried in the props, and deploying writes a
 * per-collection JSON file that lists each policy with its excluded user names. Deletion gathers
 * the collection's customer, groups, OS type and metadata first, then removes policy mappings, the
 * base collection and its client data folder, and regenerates domain metadata XML from what it
 * gathered. The props returned by each base call are passed on to the next step, so keys set by
 * one step are read by the next.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.config.CollectionUtilCore;
import com.adventnet.sym.server.config.ConfigHandlerCore;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.logger.seconelinelogger.SecurityOneLineLogger;
import com.me.smp.common.collections.ISMPPolicyDataProvider;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.common.util.SMPResourceUtil;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCMConfigHandler extends ConfigHandlerCore {

    private static final String SOURCE_CLASS = "DCMConfigHandler";
    private static final Logger SM_LOGGER = Logger.getLogger("DCMLogger");
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static DCMConfigHandler dcmConfigHandler = null;

    private DCMConfigHandler() {
    }

    public static DCMConfigHandler getInstance() {
        if (dcmConfigHandler == null) {
            dcmConfigHandler = new DCMConfigHandler();
        }
        return dcmConfigHandler;
    }

    /**
     * Sets isUserDefTemplate before calling the base builder so the base sees it. targetData must
     * hold a "cgList" array; each element is converted with toString and then Long.parseLong, so
     * {"cgList":[5,"7"]} gives selectedCGList [5, 7]. Null or empty target data leaves
     * selectedCGList unset. A missing "cgList" key surfaces as DCAPIException INTERNAL_ERROR. A
     * non-numeric element makes parseLong throw NumberFormatException, which this method does not
     * catch.
     */
    @Override
    public Properties constructSingleConfigProps(ConfigCollection collnObject, String action, Long loginId) throws DCAPIException {
        collnObject.isUserDefTemplate = Boolean.TRUE;
        Properties collectionProps = super.constructSingleConfigProps(collnObject, action, loginId);
        collectionProps.put("platFormID", collnObject.platform);
        collectionProps.put("generateTargetData", "false");
        collectionProps.put("generateJSONFromDO", Boolean.TRUE);
        collectionProps.put("isDCMConfig", true);
        String targetString = collnObject.targetData;
        try {
            if (targetString != null && !targetString.equals("")) {
                JSONObject targets = new JSONObject(targetString);
                JSONArray jsonArray = (JSONArray) targets.get("cgList");
                List<Long> cgList = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    cgList.add(Long.parseLong(jsonArray.get(index).toString()));
                }
                collectionProps.put("selectedCGList", cgList);
            }
        } catch (JSONException e) {
            SM_LOGGER.log(Level.SEVERE, "Unable to create the collection props for Device Control . Exception::", e);
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Unable to create the collection props for Device Control. ", new String[0]);
        }
        return collectionProps;
    }

    /**
     * The base persist runs first, and its returned props replace the argument. Policy DataObjects
     * are added only after that, so the base result must still carry "policyDOList".
     */
    @Override
    public Properties persistCollection(Properties collectionProps) throws SyMException {
        collectionProps = super.persistCollection(collectionProps);
        addOrUpdatePolicy(collectionProps);
        return collectionProps;
    }

    /**
     * Only the base persist runs here; unlike persistCollection, policy DataObjects in the props
     * are not added.
     */
    @Override
    public Properties persistModifiedCollection(Properties collectionProps) throws SyMException {
        collectionProps = super.persistModifiedCollection(collectionProps);
        return collectionProps;
    }

    /**
     * Persist must come first, because deployCollection reads "collectionId" and "collectionDO"
     * from the props that persistCollection returns.
     */
    public Properties persistAndDeployCollection(Properties collectionProps) throws SyMException {
        collectionProps = persistCollection(collectionProps);
        collectionProps = deployCollection(collectionProps);
        return collectionProps;
    }

    public Properties persistAndDeployModifiedCollection(Properties collectionProps) throws SyMException {
        collectionProps = persistModifiedCollection(collectionProps);
        collectionProps = deployCollection(collectionProps);
        return collectionProps;
    }

    /**
     * policyDOList must be an ArrayList of DataObjects. Each one is added, and the list is
     * replaced with the returned objects in the same order. A DataAccessException is logged and
     * rethrown as a SyMException, so the collection is not deployed; the objects added before the
     * failure stay.
     */
    public void addOrUpdatePolicy(Properties collectionProps) throws SyMException {
        String sourceMethod = "addOrUpdatePolicy";
        Long collectionId = (Long) collectionProps.get("collectionId");
        if (collectionProps.get("policyDOList") != null) {
            List policyDOList = (ArrayList) collectionProps.get("policyDOList");
            List outPolicyDOList = new ArrayList();
            try {
                for (Object policyDO : policyDOList) {
                    outPolicyDOList.add(DCMDataProvider.getPersistence().add((DataObject) policyDO));
                }
                collectionProps.put("policyDOList", outPolicyDOList);
            } catch (DataAccessException dex) {
                SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", dex);
                throw new SyMException(1001, dex);
            }
        }

    }

    /**
     * The JSON file is written after the base deploy. JSON failures are logged inside
     * generateDevicePolicyJSON and not rethrown, so deploy still returns the base props.
     */
    @Override
    public Properties deployCollection(Properties props) throws SyMException {
        props = super.deployCollection(props);
        generateDevicePolicyJSON(props);
        return props;
    }

    /**
     * Returns null when the base delete fails or when any earlier step throws. Every exception is
     * logged and swallowed, so callers must check for null rather than catch.
     */
    @Override
    public Properties deleteCollection(Long collectionId) throws SyMException {
        String sourceMethod = "deleteCollection";
        Properties props = null;
        int targetResourceType = -1;
        HashMap<String, Object> metaHashMap = null;
        try {
            ISMPPolicyDataProvider smpPolicyDataProvider = SMPPolicyDataProvider.getInstance();
            Long customerID = smpPolicyDataProvider.getCustomerIDFromCollection(collectionId);
            List<Long> resourceIds = smpPolicyDataProvider.getGroupIDAssociatedToCollection(collectionId);
            int osType = DCMDataProvider.getInstance().osPlatformCollectionContains(collectionId);
            SM_LOGGER.info(SOURCE_CLASS + " : " + sourceMethod + ":: invoked");
            HashMap<String, List<Long>> domainResourceMap = SMPPolicyDataProvider.getInstance().getDomainNameResourceMap(resourceIds);
            try {
                // If the groups have no common type, targetResourceType stays -1. The later switch
                // handles only 101, so no metadata is regenerated in that case.
                targetResourceType = SMPResourceUtil.getInstance().getTargetResourceType(resourceIds);
            } catch (DCAPIException e) {
                SM_LOGGER.log(Level.SEVERE, "Exception occurred while processing : {0} :: {1} Resources Does Not belong to a Type", new Object[]{sourceMethod, SOURCE_CLASS});
            }
            // metaHashMap is always null here, so the metadata is always fetched before the
            // mappings and the collection are deleted.
            if (metaHashMap == null) {
                metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collectionId);
            }
            deletepolicyMappings(collectionId);
            try {
                // A failing base delete is logged, including a one-line security entry, and
                // cleanup goes on, so the folder is still removed and metadata is still
                // regenerated.
                props = super.deleteCollection(collectionId);
            } catch (Exception e) {
                SM_LOGGER.log(Level.SEVERE, "DCMConfigHandler : deleteCollection : Exception occurred while deleting collection in ConfigHandler", e);
                SecurityOneLineLogger.log("Device Control", "COLLECTION_DELETION_ISSUE_IN_CONFIG_HANDLER", "COLLECTION ID:{0}", new Object[]{collectionId}, Level.SEVERE);
            }
            List collnFolders = new ArrayList();
            // The folder is the customer's client data dir, then "collections", then the
            // collection ID, for example <clientDataDir>/collections/42.
            collnFolders.add(DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + "collections" + File.separator + collectionId);
            super.deleteCollectionMetaDataFolders(collnFolders);

            // Each metadata value is read with toString and Integer.parseInt. A missing key
            // throws, and the outer catch logs it, so no metadata is regenerated.
            if (metaHashMap != null) {
                getInstance().generateDCMMetaData(customerID, collectionId, osType, domainResourceMap, Integer.parseInt(metaHashMap.get("targetType").toString()), Integer.parseInt(metaHashMap.get("applyType").toString()),
                        Integer.parseInt(metaHashMap.get("platFormID").toString()), Integer.parseInt(metaHashMap.get("configID").toString()), targetResourceType);
            }
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
        return props;
    }

    /**
     * Removes the config-ID-to-policy mapping for this collection through the shared SMP policy
     * provider.
     */
    public void deletepolicyMappings(Long collectionID) {
        DCMDataProvider.getInstance();
        ISMPPolicyDataProvider smpPolicyDataProvider = SMPPolicyDataProvider.getInstance();
        smpPolicyDataProvider.deleteConfigIDToPolicyMapping(collectionID);
    }

    /**
     * The argument order is (collectionId, customerID), the reverse of the public overload. An
     * osType of -1 means the OS type is looked up from the collection. If the group type lookup
     * fails, -1 is passed on to generateMetaData. When the collection has no metadata, nothing is
     * generated.
     */
    public void generateDCMMetaData(Long collectionId, Long customerID, int osType) throws SyMException, DataAccessException {
        String sourceMethod = "generateDCMMetaData";
        int targetResourceType = -1;
        HashMap<String, Object> metaHashMap = null;
        ISMPPolicyDataProvider smpPolicyDataProvider = SMPPolicyDataProvider.getInstance();
        List<Long> resourceIds = smpPolicyDataProvider.getGroupIDAssociatedToCollection(collectionId);
        HashMap<String, List<Long>> domainResourceMap = SMPPolicyDataProvider.getInstance().getDomainNameResourceMap(resourceIds);
        try {
            SM_LOGGER.info(SOURCE_CLASS+" : " + sourceMethod + ":: (collectionId,customerID) invoked");
            targetResourceType = SMPResourceUtil.getInstance().getTargetResourceType(resourceIds);
        } catch (DCAPIException e) {
            SM_LOGGER.log(Level.SEVERE, "{0} : {1}:: Exception occurred while processing - Resources Does Not belong to a Type", new Object[]{SOURCE_CLASS, sourceMethod});
        }
        if (metaHashMap == null) {
            metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collectionId);
        }
        if (metaHashMap != null) {
            if (osType == -1) {
                osType = DCMDataProvider.getInstance().osPlatformCollectionContains(collectionId);
            }
            metaHashMap.put("osType", osType);
            SMPPolicyUtil.getInstance().generateMetaData(metaHashMap, domainResourceMap, customerID, targetResourceType, "Device");
        }
    }

    /**
     * Dispatches on targetResourceType. Only 101 leads to generation; any other value, including
     * -1 after a failed lookup, does nothing.
     */
    public void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platFormID,
            Integer configId, int targetResourceType) throws Exception {
        switch (targetResourceType) {
            case 101:
                generateDCMMetaData(customerID, collectionID, osType, domainResourceMap, targetType, applyType, platFormID, configId);
                break;
        }
    }

    /**
     * Only targetType 1 selects the Windows and Mac metadata file keys and names. An osType below
     * 1 with a positive collection ID is resolved from the collection. 1 enables Windows, 2
     * enables Mac and 4 enables both; any other value enables neither.
     */
    private void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, Integer targetType, Integer applyType, Integer platFormID,
            Integer configId) throws Exception {

        SM_LOGGER.info(SOURCE_CLASS+" : generateDCMMetaData:: invoked (generation comp-dcm)");
        String winMetaDataFile = "";
        String winMetaDataFileKey = "";
        String macMetaDataFile = "";
        String macMetaDataFileKey = "";
        boolean isWindows = false;
        boolean isMac = false;

        switch (targetType) {
            case 1:
                //computer
                winMetaDataFileKey = "DCMComputerMetaData";
                winMetaDataFile = SoMApiFactoryProvider.getDcMetaDataAPI().getMetaDataFileNameForKey(winMetaDataFileKey);

                macMetaDataFileKey = "DCMMacComputerMetaData";
                macMetaDataFile = SoMApiFactoryProvider.getDcMetaDataAPI().getMetaDataFileNameForKey(macMetaDataFileKey);
                break;
        }

        if (osType < 1 && collectionID > 0L) {
            osType = DCMDataProvider.getInstance().osPlatformCollectionContains(collectionID);
        }
        if (osType == 1) {
            isWindows = true;
        } else if (osType == 2) {
            isMac = true;
        } else if (osType == 4) {
            isMac = true;
            isWindows = true;
        }

        // For each namespace, both the Windows and the Mac XML are always written. The platform
        // flags decide only which keys are registered through addOrUpdateMetaData, and then the
        // namespace metadata is regenerated.
        for (String nameSpace : domainResourceMap.keySet()) {
            // Configs for Windows
            SelectQuery winQuery = DCMApiFactoryProvider.getDCMMetaDataApi().getCollectionMetaDataBaseQuery(customerID, nameSpace, targetType, applyType, platFormID, null);
            // Cloned before the Windows lookup uses winQuery, so the Mac lookup starts from the
            // same base query.
            SelectQuery macQuery = (SelectQuery) winQuery.clone();
            
            String winConfigMetaDataXMLFile = DCMetaDataUtil.getInstance().getXMLFilePathForDomain(customerID, nameSpace, winMetaDataFile);
            DataObject winCollnMetaDO = SMPPolicyDataProvider.getInstance().getTargetBasedCollectionMetaDataDO(winQuery, configId, -1L, -1, 1);
            DCMetaDataUtil.getInstance().generateXML(winCollnMetaDO, winConfigMetaDataXMLFile);
            if (isWindows) {
                SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateMetaData(winMetaDataFileKey, customerID, nameSpace);
            }

            // Configs for Mac
            String macConfigMetaDataXMLFile = DCMetaDataUtil.getInstance().getXMLFilePathForDomain(customerID, nameSpace, macMetaDataFile);
            DataObject macCollnMetaDO = SMPPolicyDataProvider.getInstance().getTargetBasedCollectionMetaDataDO(macQuery, configId, -1L, -1, 2);
            DCMetaDataUtil.getInstance().generateXML(macCollnMetaDO, macConfigMetaDataXMLFile);
            if (isMac) {
                SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateMetaData(macMetaDataFileKey, customerID, nameSpace);
            }

            SoMApiFactoryProvider.getDcMetaDataAPI().generateMetaData(customerID, nameSpace, false);
        }
    }

    /**
     * The base update runs first. The DEVICE_CONTROL config ID is looked up once and used for
     * every collection. IDs of 0 or below are skipped. Any exception stops the loop and is only
     * logged, so later collections get no JSON.
     */
    @Override
    public void updateVersionsAndGenerateXml(ArrayList<Long> collnIDList) {
        String sourceMethod = "updateVersionsAndGenerateXml";
        Long customerID = null;
        try {
            super.updateVersionsAndGenerateXml(collnIDList);

            String currentConfigName = "DEVICE_CONTROL";
            Integer currentConfigID = SMPPolicyDataProvider.getInstance().getConfigID(currentConfigName);
            for (Long collectionID : collnIDList) {
                if (collectionID > 0L) {
                    DataObject policyDO = DCMDataProvider.getInstance().getPolicyDeployData(collectionID, "Device");
                    customerID = SMPPolicyDataProvider.getInstance().getCustomerIDFromCollection(collectionID);
                    generateDevicePolicyJSON(policyDO, collectionID, customerID, currentConfigID);
                }
            }
        } catch (Exception dex) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", dex);
        }

    }

    /**
     * The config ID comes from the collection ID, and the customer comes from the
     * CollnToCustomerRel row in "collectionDO". A null collectionDO or any failure is logged and
     * not rethrown.
     */
    private void generateDevicePolicyJSON(Properties props) throws SyMException {
        String sourceMethod = "generateDevicePolicyJSON";
        Long collectionID = (Long) props.get("collectionId");
        Integer configId = CollectionUtilCore.getConfigIdForCollectionId(collectionID);
        DataObject collnDO = (DataObject) props.get("collectionDO");
        Long customerID = null;

        try {
            customerID = (Long) collnDO.getFirstValue("CollnToCustomerRel", "CUSTOMER_ID");
            DataObject policyDO = DCMDataProvider.getInstance().getPolicyDeployData(collectionID, "Device");
            generateDevicePolicyJSON(policyDO, collectionID, customerID, configId);
        } catch (DataAccessException e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        } catch (Exception e) {
            SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
        }
    }

    /**
     * A null or empty DataObject writes nothing and leaves any existing file in place. The output
     * path is the collection's config XML path with every ".xml" replaced by ".json". The output
     * has the form
     * {"id":collectionID,"policy":[{"id","file","os_platform","exclude_user":[names]}]}.
     */
    private void generateDevicePolicyJSON(DataObject policyDO, Long collectionID, Long customerID, Integer configId)
            throws Exception {
        if (policyDO != null && !policyDO.isEmpty()) {
            String policyFileNameComplete = DCMetaDataUtil.getInstance().getXMLFilePathForColln(customerID, collectionID, SoMApiFactoryProvider.getDcMetaDataAPI().getConfigFileName(configId)).replace(".xml", ".json");
            JSONObject resultJSON = new JSONObject();
            resultJSON.put("id", collectionID);
            JSONArray policyArray = new JSONArray();
            Iterator policyIterator = policyDO.getRows("Policy");
            while (policyIterator.hasNext()) {
                Row policyRow = (Row) policyIterator.next();
                HashMap<String, Object> policyHashmap = new HashMap<String, Object>();
                HashSet<String> users = new HashSet<String>();
                policyHashmap.put("id", policyRow.get("POLICY_ID"));
                policyHashmap.put("file", policyRow.get("POLICY_META_FILE"));
                policyHashmap.put("os_platform", policyRow.get("PLATFORM_ID"));
                // Every Policy row needs a matching CFGDataToPolicy row in the same DataObject.
                // Its POLICY_CONFIG_DATA_ID selects the excluded user groups.
                Row cfgDataRow = policyDO.getRow("CFGDataToPolicy", new Criteria(new Column("CFGDataToPolicy", "POLICY_ID"), policyRow.get("POLICY_ID"), QueryConstants.EQUAL));
                Iterator userGroupIterator = policyDO.getRows("PolicyToExcludedUser",
                        new Criteria(new Column("PolicyToExcludedUser", "POLICY_CONFIG_DATA_ID"), cfgDataRow.get("POLICY_CONFIG_DATA_ID"), QueryConstants.EQUAL));
                while (userGroupIterator.hasNext()) {
                    Row usergrpIDRow = (Row) userGroupIterator.next();
                    // Each excluded USER_RESOURCE_ID is matched as a group resource ID in
                    // CustomGroupMemberRel. Each member needs a Resource row, whose NAME is
                    // collected.
                    Iterator userIterator = policyDO.getRows("CustomGroupMemberRel",
                            new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), usergrpIDRow.get("USER_RESOURCE_ID"), QueryConstants.EQUAL));
                    while (userIterator.hasNext()) {
                        Row userIDRow = (Row) userIterator.next();
                        Row userRow = policyDO.getRow("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), userIDRow.get("MEMBER_RESOURCE_ID"), QueryConstants.EQUAL));
                        users.add(userRow.get("NAME").toString());
                    }
                }
                // Names are gathered in a set, so a user found in two excluded groups is listed
                // once, and the order of names is not fixed.
                policyHashmap.put("exclude_user", users);
                policyArray.put(policyHashmap);
            }
            resultJSON.put("policy", policyArray);
            // The old file is deleted before the new JSON bytes are written, so the file is
            // replaced rather than appended to.
            ApiFactoryProvider.getFileAccessAPI().deleteFile(policyFileNameComplete);
            ApiFactoryProvider.getFileAccessAPI().writeFile(policyFileNameComplete, resultJSON.toString().getBytes());
        }

    }

}
