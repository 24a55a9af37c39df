/*
 * Handles queued custom group events whose payload is a JSON string: type 2 means the group was
 * modified and type 3 means it was deleted. On a modify it finds the affected collections, either
 * the group's own device collection or those reached through its policy mappings. For each of
 * these it updates targets, collection metadata and target version, then regenerates DCM metadata,
 * and it regenerates metadata once more for any removed domains. On a delete it removes the
 * group's device collection and its policy mappings, then regenerates XML and metadata for the
 * collections of those policies. Exceptions end in processData, where they are logged and not
 * rethrown.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.config.CollectionUtilCore;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.common.util.SMPDataProviderUtil;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.dcm.core.constant.DCMConstants;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.util.DCMPolicyDBUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DCMCGListenerDataProcessor extends DCQueueDataProcessor {

    @Override
    public void processData(DCQueueData qData) {
        try {
            int dataType = qData.queueDataType;

            // The logger field comes from the base class and is created here on first use, named
            // after DCQueueDataProcessor.
            if (logger == null) {
                logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
            }
            logger.log(Level.INFO, "DCMCGListenerDataProcessor: {0},{1}", new Object[]{dataType, qData.queueData});

            JSONObject jsonObject;
            // Any other data type is logged above and then ignored.
            switch (dataType) {
            case 2: // custom group modified
                // The payload must be a String holding JSON; anything else throws and is logged by
                // the catch below.
                jsonObject = new JSONObject((String) qData.queueData);
                cgModified(jsonObject);
                break;
            case 3: // custom group deleted
                jsonObject = new JSONObject((String) qData.queueData);
                cgDeleted(jsonObject);
                break;
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "DCM processData Exception", ex);
        }
    }

    private void cgModified(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            return;

        // A missing customGroupID falls back to 0, and the customer lookup below is done with that
        // value.
        Long customGroupID = jsonObject.has("customGroupID") && jsonObject.get("customGroupID")!=null ? Long.parseLong(jsonObject.get("customGroupID").toString()) : 0L; // No I18N

        Long customerID = ResourceDataProvider.getInstance().getCustomerIdForResource(customGroupID);
        ArrayList<Long> collectionIds = new ArrayList<>();

        // Only groups that resolve to a positive customer id are processed; everything else is a
        // silent no-op.
        if (customerID > 0L) {
            Integer groupType = ResourceDataProvider.getInstance().getGroupType(customGroupID);
            Integer cgCategoryID = ResourceDataProvider.getInstance().getCGCategoryID(customGroupID, customerID);

            // Group types other than 1 and 2 leave collectionIds empty, so the rest of the method
            // does nothing.
            if (groupType == 1) {
                Long collectionId = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(customGroupID, customerID, "Device");
                // Non-positive ids mean the group has no device collection.
                if (collectionId > 0) {
                    collectionIds.add(collectionId);
                }

            } else if (groupType == 2) { // if policy added / removed to group.
                // to update version and generate xml
                List<Long> policyIDs = SMPPolicyDataProvider.getInstance().deletePolicyToUserGroupMapping(customGroupID, false);
                // Keeps only the collection ids, the keys of the map returned for the affected
                // policies.
                collectionIds = new ArrayList(SMPPolicyDataProvider.getInstance().getCollectionAssociatedToPolicy(policyIDs, false).keySet());
                // Versions and XML are refreshed for these collections before the per-collection
                // metadata loop below uses them.
                SMPAPIFactoryProvider.getDCMAPI().updateVersionsAndGenerateXml(collectionIds);
            }
            if (!collectionIds.isEmpty()) {
                Properties cgProperties = fillCGProperties(jsonObject);
                // fillCGProperties returns an empty Properties on failure and never null, so this
                // check always passes.
                if (cgProperties != null) {
                    for (Long colId : collectionIds) {
                        // Target membership is changed only for groupType 1. Category 2 hands
                        // population to an asynchronous helper instead of applying the added and
                        // removed resource lists from the event.
                        if (groupType == 1) {
                            if (cgCategoryID == 2) {
                                SMPDataProviderUtil.getInstance().handleCollnToResourcePopulationAsync(customGroupID, cgCategoryID, colId, DCMConstants.DCP_SUPPORTED_PLATFORM, "deviceCtrlPool", 1000);
                            } else {
                                addOrDeleteResources(colId, jsonObject);
                            }
                        }
                        // The order is fixed: collection metadata first, then the target version
                        // reset, then metadata generation for the collection's OS platform.
                        DCMApiFactoryProvider.getDCMMetaDataApi().updateCollectionMetaDataDuringCGModify(colId, customerID, cgProperties);
                        DCMApiFactoryProvider.getDCMMetaDataApi().updateTargetVersion(colId,Boolean.FALSE, Boolean.FALSE);
                        int osType = DCMDataProvider.getInstance().osPlatformCollectionContains(colId);
                        DCMConfigHandler.getInstance().generateDCMMetaData(colId, customerID,osType);
                    }

                    // Runs once per event, after all collections are handled. domainRemoved must
                    // hold a Boolean or the cast throws.
                    if (cgProperties.containsKey("domainRemoved") && (Boolean) cgProperties.get("domainRemoved")) {

                        Integer applyType = 2;
                        Integer platFormID = 1;
                        Integer targetType = 1;
                        // Maps each removed domain name to an empty list; a repeated name becomes
                        // one key, so ["a","a","b"] yields two entries.
                        HashMap<String, List<Long>> domainResourceMap = new HashMap();
                        String[] removedDomainArray = (String[]) cgProperties.get("removedDomains"); //No I18N
                        logger.info("DCPCGListenerImpl : customGroupModified:: domain Removed");
                        for (String domainName : removedDomainArray) {
                            if (!domainResourceMap.containsKey(domainName)) {
                                domainResourceMap.put(domainName, new ArrayList<Long>());
                            }
                        }
                        // One customer-wide generation call that receives the domain map built
                        // above.
                        DCMConfigHandler.getInstance().generateDCMMetaData(customerID, 0L, 4, domainResourceMap, targetType, applyType, platFormID, 1010, 101);

                    }
                }
            }
        }
    }

    private void cgDeleted(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            return;

        // All three keys are required.
        if (!(jsonObject.has("loginName") && jsonObject.has("customerId") && jsonObject.has("customGroupId"))) {
            return;
        }
        // These values must be JSON numbers; a numeric string such as "12" fails the Number cast.
        Long customerID = ((Number) jsonObject.get("customerId")).longValue();
        Long customGroupID = ((Number) jsonObject.get("customGroupId")).longValue();
        String loginName = (String) jsonObject.get("loginName");

        if (customerID == null || loginName == null || customGroupID == null) {
            return;
        }
        // Remove the device collection associated to the group

        Long collectionId = SMPPolicyDataProvider.getInstance().getCollectionIDAssociatedToGroup(customGroupID, "Device");
        // Only a positive id leads to a deletion; the policy steps below run either way.
        if (collectionId != null && collectionId > 0) {
            deleteDCMCollection(collectionId, loginName);
        }

        // generate XML for affected collections
        List<Long> policyIDs = SMPPolicyDataProvider.getInstance().deletePolicyToUserGroupMapping(customGroupID, true);
        // The mappings are removed first (flag true), and the collections of the returned policies
        // are then regenerated, because they no longer target this group.
        ArrayList<Long> collectionIds = new ArrayList(SMPPolicyDataProvider.getInstance().getCollectionAssociatedToPolicy(policyIDs, false).keySet());
        SMPAPIFactoryProvider.getDCMAPI().updateVersionsAndGenerateXml(collectionIds); //To set the correct version and generate XML

        // Metadata is generated per collection after the batch version and XML update above.
        for (Long colId : collectionIds) {
            int osType = DCMDataProvider.getInstance().osPlatformCollectionContains(colId);
            DCMConfigHandler.getInstance().generateDCMMetaData(colId, customerID,osType);
        }
    }

    private void deleteDCMCollection(Long collectionId, String loginName) {
        Properties props = null;
        Boolean isDCMConfig = Boolean.TRUE;

        try {
            // An empty DataObject means the collection is already gone, so the delete request is
            // skipped.
            DataObject dataObject = CollectionUtilCore.getCollection(collectionId);
            if (dataObject.isEmpty()) {
                logger.log(Level.WARNING, "No Such Collection / Configuration data in DB...");
                return;
            }

            // The request properties carry the collection id, the acting user and the DCM flag to
            // handleRequest with request code 6.
            props = new Properties();
            props.put("collectionId", collectionId);
            props.put("userName", loginName);
            props.put("isDCMConfig", isDCMConfig);

            /* Remove collection */
            props = DCMApiFactoryProvider.getDCMMetaDataApi().handleRequest(6, props);
        } catch (Exception e) {
            // Failures are logged and swallowed, so cgDeleted goes on with the policy cleanup.
            logger.log(Level.SEVERE, "Exception in DCPCGListenerImpl.deleteCollection - remove resource", e);
        }
    }

    /**
     * Copies only the keys present in the event. Domain arrays become String[] so the caller can
     * cast removedDomains directly, and the other values are stored as read.
     */
    private Properties fillCGProperties(JSONObject jsonObject) {
        Properties properties = new Properties();
        try {
            if (jsonObject.has("newDomainAdded")) {
                properties.put("newDomainAdded", jsonObject.get("newDomainAdded"));
            }
            if (jsonObject.has("domainRemoved")) {
                properties.put("domainRemoved", jsonObject.get("domainRemoved"));
            }
            if (jsonObject.has("newlyAddedDomains")) {
                // Each element must be a String; any other type throws and empties the whole
                // result.
                JSONArray jsonArray = (JSONArray) jsonObject.get("newlyAddedDomains");
                String[] newDomains = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    newDomains[i] = (String) jsonArray.get(i);
                }
                properties.put("newlyAddedDomains", newDomains);
            }
            if (jsonObject.has("removedDomains")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("removedDomains");
                String[] removedDomains = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    removedDomains[i] = (String) jsonArray.get(i);
                }
                properties.put("removedDomains", removedDomains);
            }
            if (jsonObject.has("newResourceAdded")) {
                properties.put("newResourceAdded", jsonObject.get("newResourceAdded"));
            }
            if (jsonObject.has("resourcesRemoved")) {
                properties.put("resourcesRemoved", jsonObject.get("resourcesRemoved"));
            }
            if (jsonObject.has("removedResources")) {
                properties.put("removedResources", jsonObject.get("removedResources"));
            }
            if (jsonObject.has("newlyAddedResources")) {
                properties.put("newlyAddedResources", jsonObject.get("newlyAddedResources"));
            }



        } catch (Exception ex) {
            logger.log(Level.WARNING, "DCM processData Exception", ex);
            // On any error all partly copied keys are dropped, so the caller sees no domain or
            // resource flags at all.
            properties = new Properties();
        }
        return properties;
    }

    private void addOrDeleteResources(Long colId, JSONObject jsonObject) throws SyMException, SQLException {
        // newResourceAdded must hold a Boolean; a missing key or false skips the additions.
        if (jsonObject.has("newResourceAdded") && (Boolean) jsonObject.get("newResourceAdded")) {
            List<Long> resourcesToAdd = getResourcesToAdd(jsonObject);
            // Groups the new resources by their OS platform id.
            HashMap<Integer, List<Long>> totalComputersDetails = SMPPolicyDataProvider.getInstance().getOSPlatformForResource(resourcesToAdd);
            int osType = SMPPolicyDataProvider.getInstance().osPlatformCollectionContains(colId, "Device");
            for(Integer platformID : totalComputersDetails.keySet()){
                int status;
                // A resource counts as matching when its platform equals the collection's
                // platform, or when the collection's osType is 4. For example, with osType 1 and
                // platforms {1:[a,b], 2:[c]}, a and b are added with status 12 and c with status
                // 8.
                if(osType == platformID || osType == 4){
                    status = 12;
                } else {
                    status = 8; //collection OSType not matches with computes OSType
                }
                List totalComputersList = totalComputersDetails.get(platformID);
                // Empty platform groups produce no insert.
                if (!totalComputersList.isEmpty()) {
                    SMPPolicyUtil.getInstance().addTargetsToCollection(colId, totalComputersList, status);
                }
            }
        }
        
        // Removals are applied after additions, and only when the removed list is non-empty.
        if (jsonObject.has("resourcesRemoved") && (Boolean) jsonObject.get("resourcesRemoved")) {
            List<Long> resourcesToDelete = getResourcesToDelete(jsonObject);
            if (!resourcesToDelete.isEmpty()) {
                DCMPolicyDBUtil.getInstance().deleteTargetsFromCollection(colId, resourcesToDelete);
            }
        }
    }

    /**
     * Reads newlyAddedResources as longs. A bad element stops the loop but keeps the ids read
     * before it, so [5,"x",7] returns [5].
     */
    private List<Long> getResourcesToAdd(JSONObject jsonObject) {
        List<Long> addedResources = new ArrayList();
        try {
            if (jsonObject.has("newlyAddedResources")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("newlyAddedResources");
                for (int index = 0; index < jsonArray.length(); index++) {
                    addedResources.add(jsonArray.getLong(index));
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in DCMCGListenerDataProcessor - get resources to add", e);
        }
        return addedResources;
    }

    /**
     * Same parsing as getResourcesToAdd, applied to removedResources; a missing key gives an empty
     * list, which makes the caller skip the delete.
     */
    private List<Long> getResourcesToDelete(JSONObject jsonObject) {
        List<Long> deletedResources = new ArrayList();
        try {
            if (jsonObject.has("removedResources")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("removedResources");
                for (int index = 0; index < jsonArray.length(); index++) {
                    deletedResources.add(jsonArray.getLong(index));
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in DCMCGListenerDataProcessor - get resources to delete", e);
        }
        return deletedResources;
    }

}
