/*
 * Turns queued directory events into device-control updates: processData reads the queue data type
 * and sends the payload to one handler, for a domain being added (1), a computer added (4), a
 * computer renamed (5) or a computer agent moved between offices (6). For a new domain,
 * per-customer settings and policy metadata are regenerated, but only for the settings files that
 * exist, along with collection metadata for dynamic groups. The computer events keep the
 * auto-created custom groups DCP_<domain>_CG and DCP_ro_<office>_CG up to date. Each change
 * creates, updates or deletes a group, logs an event and notifies DCPCGListenerImpl. The inherited
 * logger is the only state the methods share, and processData sets it if it is not already set.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.admin.SoMCustomGroupingHandler;
import com.adventnet.sym.server.config.ConfigHandlerCore;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent;
import com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil;
import com.me.devicemanagement.framework.server.eventlog.EventConstant;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor;
import com.me.devicemanagement.framework.server.util.SoMADUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.dcm.core.service.DCPCGListenerImpl;
import com.me.smp.dcm.core.util.DCMMetaDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Each processData call handles one queue item, and every failure is logged there rather than
 * thrown back to the queue.
 */
public class DCMSoMListenerDataProcessor extends DCQueueDataProcessor {

   @Override
   public void processData(DCQueueData qData) {
      try {
         int dataType = qData.queueDataType;
         // The handlers below log through this same field, so it must be set before any of them
         // run.
         if (logger == null) {
            logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
         }
         switch (dataType) {
            case 1:
               logger.log(Level.INFO, "DCMSoMListenerDataProcessor: {0}", new Object[]{dataType});
               JSONObject jsonObject = new JSONObject((String) qData.queueData);
               domainAdded(jsonObject);

               break;

            case 4:
               logger.log(Level.INFO, "DCMSoMListenerDataProcessor: {0},{1}", new Object[]{dataType, qData.queueData});
               jsonObject = (JSONObject) (qData.queueData);
               computerAdded(jsonObject);
               break;

            case 5:
               logger.log(Level.INFO, "DCMSoMListenerDataProcessor: {0},{1}", new Object[]{dataType, qData.queueData});
               jsonObject = (JSONObject) (qData.queueData);
               computerRenamed(jsonObject);
               break;

            case 6:
               logger.log(Level.INFO, "DCMSoMListenerDataProcessor: {0},{1}", new Object[]{dataType, qData.queueData});
               jsonObject = (JSONObject) (qData.queueData);
               computerAgentMoved(jsonObject);
               break;
            default:
               break;
         }
      } catch (Exception ex) {
         logger.log(Level.WARNING, "DCM processData Exception", ex);
      }
   }

   /**
    * Does nothing unless both netBiasName and customerId are present; customerId may be any Number
    * and is widened to long.
    */
   private void domainAdded(JSONObject jsonObject) throws Exception {
      if (jsonObject == null) {
         return;
      } else if (!jsonObject.has("netBiasName") || !jsonObject.has("customerId")) {
         return;
      }
      Long customerID = ((Number) jsonObject.get("customerId")).longValue();
      String netBiasName = (String) jsonObject.get("netBiasName");
      if (customerID != null && netBiasName != null) {
         // Audit settings are registered first, then the policy and whitelist files, each only
         // when its file exists under the customer's directories.
         generateAuditSettingMetadata(customerID, netBiasName);
         String whiteListfileName =DCMMetaDataUtil.getInstance().checkAndCreateWhielistDir(customerID)+ File.separator +"whitelist-details.json";
         String policyFileName = DCMMetaDataUtil.getInstance().checkAndCreateDeviceControlPolicyDir(customerID)+ File.separator +"device-policy-meta-data.json";
         //DCMdeviceControlPoilcy
         if (ApiFactoryProvider.getFileAccessAPI().isFileExists(policyFileName)) {
             addUpdateDomainMetaAndMasterMeta("device-policy-meta-data", customerID, netBiasName);
         }
         //DCMWhiteList
         if(ApiFactoryProvider.getFileAccessAPI().isFileExists(whiteListfileName)) {
         addUpdateDomainMetaAndMasterMeta("whitelist-details", customerID, netBiasName);
        }
          
         //DCMpolicy
         if (customerID > 0L) {
            List<HashMap<String, Object>> collectionIdList = SMPPolicyDataProvider.getInstance().getCollectionIDsForDynamicCGs(customerID, "Device");
            HashMap<String, List<Long>> domainResourceMap = new HashMap<String, List<Long>>();
            // Each Device collection with a positive ID gets its collection metadata updated for
            // the new domain; collections with a null or non-positive ID are skipped.
            for (HashMap<String, Object> collectionIdMap : collectionIdList) {
               Long collectionId = (Long) collectionIdMap.get("COLLECTION_ID");
               if (collectionId != null && collectionId > 0L) {
                  String collnDataDirPath = DCMetaDataUtil.getInstance().getCollnFolderPath(customerID, collectionId);
                  // Every valid collection puts the same key, so the map ends up holding one
                  // entry, the domain with an empty list.
                  domainResourceMap.put(netBiasName, new ArrayList());
                  ConfigHandlerCore configHandlerCore = new ConfigHandlerCore();
                  configHandlerCore.addorUpdateCollectionMetaData(collectionId, collnDataDirPath, netBiasName);
               }
            }
            // The map is non-empty only if at least one collection had a positive ID, so DCM
            // metadata is generated once, and only in that case.
            if (!collectionIdList.isEmpty() && !domainResourceMap.isEmpty()) {
               Integer applyType = Integer.valueOf(2);
               Integer platFormID = Integer.valueOf(1);
               Integer targetType = Integer.valueOf(1);
               DCMConfigHandler.getInstance().generateDCMMetaData(customerID, Long.valueOf(0L), Integer.valueOf(4), domainResourceMap, targetType, applyType, platFormID, Integer.valueOf(1010), Integer.valueOf(101));
            }
         }
      }
   }
   
   /**
    * Checks three settings files in a fixed order and registers each one that exists under a key
    * equal to its file name without ".json", for example file-audit-settings.json becomes
    * file-audit-settings.
    */
   private void generateAuditSettingMetadata(Long customerId, String domainName) throws SyMException
   {
      String fileName =DCMMetaDataUtil.getInstance().checkAndCreateDeviceSettingDir(customerId)+ File.separator +"device-audit-settings.json";
      if(ApiFactoryProvider.getFileAccessAPI().isFileExists(fileName)) {
         addUpdateDomainMetaAndMasterMeta("device-audit-settings", customerId, domainName);
      }
      fileName =DCMMetaDataUtil.getInstance().checkAndCreateDeviceSettingDir(customerId)+ File.separator +"file-audit-settings.json";
      if(ApiFactoryProvider.getFileAccessAPI().isFileExists(fileName)) {
         addUpdateDomainMetaAndMasterMeta("file-audit-settings", customerId, domainName);
      }
      fileName =DCMMetaDataUtil.getInstance().checkAndCreateDeviceSettingDir(customerId)+ File.separator +"fileshadow-audit-settings.json";
      if(ApiFactoryProvider.getFileAccessAPI().isFileExists(fileName)) {
         addUpdateDomainMetaAndMasterMeta("fileshadow-audit-settings", customerId, domainName);
      }
   }
   
   /**
    * The four calls run in order: register the key for the domain, regenerate the domain metadata,
    * register the key in the master repository as customer-wise data, then regenerate the master
    * metadata. Each call to this method repeats both regenerations, so a domain with three
    * settings files present regenerates them three times.
    */
   public void addUpdateDomainMetaAndMasterMeta(String metaDataKey,Long customerID, String domainName) throws SyMException
   {
      SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateMetaData(metaDataKey, customerID, domainName);
      SoMApiFactoryProvider.getDcMetaDataAPI().generateMetaData(customerID, domainName, false);
      SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateMasterRepository(metaDataKey, null, null, DCMetaDataUtil.DS_CUSTOMER_WISE_DATA, customerID);
      SoMApiFactoryProvider.getDcMetaDataAPI().generateMasterMetaData(customerID);
   }

   /**
    * customerId and resourceId must both be present and must be Long values, or the cast fails and
    * the exception is logged and rethrown.
    */
   private void computerAdded(JSONObject jsonObject) throws Exception {
      String sourceMethod = "DCM - computersAdded";
      try {
         logger.log(Level.INFO, sourceMethod);
         if (jsonObject == null) {
            return;
         } else if (!jsonObject.has("resourceId") || !jsonObject.has("customerId")) {
            return;
         }
         Long customerID = (Long) jsonObject.get("customerId");
         Long resourceID = (Long) jsonObject.get("resourceId");
         logger.log(Level.INFO, sourceMethod + "resourceId:" + resourceID);
         String domainName = getDomainNameForResourceID(resourceID);
         logger.info(sourceMethod + "Domain Name:" + domainName);
         // The computer is grouped only when its domain resolves to a resource ID greater than 1;
         // otherwise no group changes, not even the office group.
         Long domainResourceId = SoMADUtil.getInstance().getResourceIDForDomain(domainName, customerID);
         if (domainResourceId != null && domainResourceId > 1L) {
            addUpdateAutoCreatedCG(customerID, resourceID, domainName);

            // A missing dcp_ro_disabled parameter also skips the office group; only a value
            // present and not equal to "true" adds it.
            if (SyMUtil.getSyMParameter("dcp_ro_disabled") != null && !SyMUtil.getSyMParameter("dcp_ro_disabled").equalsIgnoreCase("true")) { // Check for RO parameter
               String remoteOfficeName = DCMApiFactoryProvider.getDCMMetaDataApi().getRemoteOfficeName(resourceID);
               // For example, office "Head Office" becomes "ro_Head_Office" after the replace, and
               // addUpdateAutoCreatedCG turns that into group DCP_ro_Head_Office_CG; a computer
               // with no office gets "ro_Local_Office".
               remoteOfficeName = "ro_".concat((remoteOfficeName == null) ? "Local Office" : remoteOfficeName);//No I18N
               logger.info(sourceMethod + "Remote office Name:" + remoteOfficeName);
               remoteOfficeName = remoteOfficeName.replace(" ", "_");

               addUpdateAutoCreatedCG(customerID, resourceID, remoteOfficeName);
            }
         }
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Exception in DCMSoMListenerImpl.computersAdded - ", e);
         throw e;
      }
   }

   /**
    * All three keys must be present, and only a true domainChanged flag changes any group; a plain
    * rename returns without changes.
    */
   private void computerRenamed(JSONObject jsonObject) throws Exception {
      String sourceMethod = "computerRenamed";
      try {
         logger.log(Level.INFO, "DCMSOMListener Invoked method:".concat(sourceMethod));

         if (jsonObject == null) {
            return;
         } else if (!jsonObject.has("resourceId") || !jsonObject.has("customerId") || !jsonObject.has("domainChanged")) {
            return;
         }
         Long customerID = (Long) jsonObject.get("customerId");
         Long memberResourceId = (Long) jsonObject.get("resourceId");
         boolean isDomainChanged = (Boolean) jsonObject.get("domainChanged");
         if (isDomainChanged) {
            logger.log(Level.INFO, "Inside Computer Domain Changed Event " + memberResourceId);
            // The name filter matches the DCP_<name>_CG domain groups holding this computer and
            // leaves out its DCP_ro_<office>_CG group, which a domain change does not touch. The
            // new domain group is added below.
            HashMap<Long, String> autoCGs = this.getAutoDomainCGwithMemberId(memberResourceId);
            if (autoCGs.size() > 0) {
               // Each group is passed with its stored name and ID, so
               // removeMemberFromAutoCreatedCG uses that name as it is and skips the lookup by
               // name.
               for (Long cgid : autoCGs.keySet()) {
                  removeMemberFromAutoCreatedCG(customerID, memberResourceId, autoCGs.get(cgid), cgid);
               }
            }
            // The new domain is read from the Resource table after the removals; if it is null,
            // addUpdateAutoCreatedCG does nothing and the computer is left outside any domain
            // group.
            addUpdateAutoCreatedCG(customerID, memberResourceId, getDomainNameForResourceID(memberResourceId));
         }
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Exception in DCMSoMListenerImpl.computerRenamed - ", e);
         throw e;
      }
   }

   /**
    * All four keys must be present. The computer is added to the new office group first and then
    * removed from the old one, and both office names are built the same way as in computerAdded.
    */
   private void computerAgentMoved(JSONObject jsonObject) throws Exception {
      String sourceMethod = "computersAdded";
      try {
         if (jsonObject == null) {
            return;
         } else if (!jsonObject.has("resourceId") || !jsonObject.has("customerId") || !jsonObject.has("oldBOID") || !jsonObject.has("newBOID")) {
            return;
         }
         Long customerID = (Long) jsonObject.get("customerId");
         Long resourceID = (Long) jsonObject.get("resourceId");
         Long oldBOID = (Long) jsonObject.get("oldBOID");
         Long newBOID = (Long) jsonObject.get("newBOID");

         logger.info("old bo: " + oldBOID +", new BO: " + newBOID);

         String remoteOfficeName = null;

         // An office ID of 1 or less, or an ID with no BranchOfficeDetails row, falls back to
         // "Local Office", for example ro_Local_Office.
         if (newBOID > 1L) {
             remoteOfficeName = getRemoteOfficeName(newBOID);   

         }   

         remoteOfficeName ="ro_".concat((remoteOfficeName == null)?"Local Office":remoteOfficeName);//No I18N
         logger.info(sourceMethod + "Remote office Name:" + remoteOfficeName);
         remoteOfficeName = remoteOfficeName.replace(" ", "_");//No I18N

         logger.info(sourceMethod + "Remote office Name:" + remoteOfficeName);

         addUpdateAutoCreatedCG(customerID, resourceID, remoteOfficeName);

         // The old office group is looked up by its composed name, because no group ID is passed
         // in.
         if (oldBOID != null) {
            remoteOfficeName = null;
            if (oldBOID > 1L) {
               remoteOfficeName = getRemoteOfficeName(oldBOID);
            }
            remoteOfficeName ="ro_".concat((remoteOfficeName == null) ? "Local Office" : remoteOfficeName);//No I18N
            logger.info(sourceMethod + "Remote office Name:" + remoteOfficeName);
            remoteOfficeName = remoteOfficeName.replace(" ", "_");

            logger.info(sourceMethod + "Remote office Name:" + remoteOfficeName);
            removeMemberFromAutoCreatedCG(customerID, resourceID, remoteOfficeName, null);
         }

      } catch (Exception e) {
         logger.log(Level.SEVERE, "Exception in DCMSoMListenerImpl.computerAgentMoved - ", e);
         throw e;
      }
   }

   /**
    * A null autoName makes this a no-op. Otherwise the group name is "DCP_" + autoName + "_CG",
    * looked up by name: an existing group is updated with its current members plus this resource,
    * and a missing one is created holding only this resource.
    */
   private void addUpdateAutoCreatedCG(Long customerId, Long resourceId, String autoName) throws Exception {
      HashMap cgDetails = new HashMap();
      String sourceMethod = "addUpdateAutoCreatedCG";
      if (autoName != null) {
         String cgName = "dcp".toUpperCase() + "_";
         cgName = cgName.concat(autoName).concat("_CG");
         Long cgId = ResourceDataProvider.getInstance().getResourceID(cgName);

         List<Long> groupmembers = null;

         // When no customer is given, it is taken from the resource's own customer.
         if (customerId == null) {
            customerId = CustomerInfoUtil.getInstance().getCustomerIDForResID(resourceId);
         }
         if (cgId != null && cgId > 0L) {
            cgDetails.put("groupId", cgId);

            groupmembers = SoMCustomGroupingHandler.getGroupMemberIdList(cgId);
            if (groupmembers != null) {
               groupmembers.add(resourceId);
            } else {
               groupmembers = new ArrayList<>();
               groupmembers.add(resourceId);
            }
         } else {
            groupmembers = new ArrayList<>();
            groupmembers.add(resourceId);
         }
         cgDetails.put("groupName", cgName);
         cgDetails.put("description", I18N.getMsg("smp.dcm.DOMAIN_CG_DESC", new Object[0]));
         cgDetails.put("groupCategory", "1");
         cgDetails.put("groupType", new Integer(1));
         String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
         // When there is no login context, the system user name is used instead, so the event and
         // group details always have a name.
         loginName = loginName != null ? loginName : ApiFactoryProvider.getAuthUtilAccessAPI().getSystemUserName();
         cgDetails.put("loginName", loginName);
         cgDetails.put("resourceIds", groupmembers);
         cgDetails.put("isOtherProductCG", Boolean.FALSE);
         cgDetails.put("isAutoCreateCG", Boolean.TRUE);

         if (cgId != null && cgId > 0L) {
            // Only the update path needs a user ID; it falls back to the DC system user when the
            // login name has no user.
            Long userId = DMUserHandler.getUserID(loginName);
            userId = userId != null ? userId : DMUserHandler.getUserID(EventConstant.DC_SYSTEM_USER);
            cgDetails.put("userId", userId);

            // updateGroup
            DCMApiFactoryProvider.getDCMMetaDataApi().updateCustomGroup(cgDetails, customerId);
         } else {
            DCMApiFactoryProvider.getDCMMetaDataApi().createCustomGroup(cgDetails, customerId);
         }

         // isUpdated reflects whether the group existed before this call, and it picks event 1202
         // with the updated text, or 1201 with the created text.
         boolean isUpdated = cgId != null && cgId > 0L;
         String i18n = isUpdated ? "desktopcentral.admin.customGroup.updated_successfully" : "desktopcentral.admin.customGroup.created_successfuly";
         String args = cgName;
         DCEventLogUtil.getInstance().addEvent(isUpdated ? 1202 : 1201, ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName(), null, i18n, args, false, customerId);

         // The group listener is told only about modified groups; a newly created group gets no
         // notification from here.
         if (cgId != null && cgId > 0L) {
            (new DCPCGListenerImpl()).customGroupModified(new CustomGroupEvent(cgId, customerId, new Properties()));
         }

      }

   }

   /**
    * When cgId is given, autoName is taken as the full group name; otherwise the name is composed
    * as "DCP_" + autoName + "_CG" and its ID is looked up. If no group is found, nothing happens.
    */
   private void removeMemberFromAutoCreatedCG(Long customerId, Long resourceId, String autoName, Long cgId) throws Exception {
      HashMap cgDetails = new HashMap();
      String sourceMethod = "addUpdateAutoCreatedCG";
      if (autoName != null) {
         String cgName = autoName;
         if (cgId == null) {
            cgName = "dcp".toUpperCase() + "_";
            cgName = cgName.concat(autoName).concat("_CG");
            cgId = ResourceDataProvider.getInstance().getResourceID(cgName);
         }

         List<Long> groupmembers = null;

         if (customerId == null) {
            customerId = CustomerInfoUtil.getInstance().getCustomerIDForResID(resourceId);
         }
         if (cgId != null && cgId > 0L) {
            cgDetails.put("groupId", cgId);
            groupmembers = SoMCustomGroupingHandler.getGroupMemberIdList(cgId);
            if (groupmembers != null) {
               // Because resourceId is a Long, this calls remove(Object) and drops the matching
               // member rather than removing by index.
               groupmembers.remove(resourceId);
            }
            String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
            loginName = loginName != null ? loginName : ApiFactoryProvider.getAuthUtilAccessAPI().getSystemUserName();
            cgDetails.put("loginName", loginName);
            Long userId = DMUserHandler.getUserID(loginName);
            userId = userId != null ? userId : DMUserHandler.getUserID(EventConstant.DC_SYSTEM_USER);
            cgDetails.put("userId", userId);

            // A group that still has members is updated and the listener notified; a group left
            // empty is deleted instead.
            if (groupmembers.size() > 0) {
               cgDetails.put("groupName", cgName);
               cgDetails.put("description", I18N.getMsg("smp.dcm.DOMAIN_CG_DESC", new Object[0]));
               cgDetails.put("groupCategory", "1");
               cgDetails.put("groupType", new Integer(1));
               cgDetails.put("resourceIds", groupmembers);
               cgDetails.put("isOtherProductCG", Boolean.FALSE);
               cgDetails.put("isAutoCreateCG", Boolean.TRUE);
               // updateGroup
               DCMApiFactoryProvider.getDCMMetaDataApi().updateCustomGroup(cgDetails, customerId);
               String i18n ="desktopcentral.admin.customGroup.updated_successfully";
               String args = cgName;
               DCEventLogUtil.getInstance().addEvent(1202, ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName(), null, i18n, args, false, customerId);

               if (cgId != null && cgId > 0L) {
                  (new DCPCGListenerImpl()).customGroupModified(new CustomGroupEvent(cgId, customerId, new Properties()));
               }
            } else {
               // The deletion event is logged before deleteCustomGroup runs, so it is recorded
               // even if the deletion then fails.
               String i18n ="desktopcentral.admin.customGroup.deleted_successfully";
               String args = cgName;
               DCEventLogUtil.getInstance().addEvent(1203, ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName(), null, i18n, args, false, customerId);
               if (cgId != null && cgId > 0L) {
                  DCMApiFactoryProvider.getDCMMetaDataApi().deleteCustomGroup(cgId, customerId, cgDetails);
                  (new DCPCGListenerImpl()).customGroupDeleted(new CustomGroupEvent(cgId, customerId, new Properties()));
               }
            }
         }
      }
   }
   
   /**
    * Returns DOMAIN_NETBIOS_NAME from the first Resource row with this ID and RESOURCE_TYPE 1, or
    * null when there is no such row. Any failure is logged and wrapped in SyMException 1002.
    */
   public String getDomainNameForResourceID(Long resourceID) throws SyMException {
      String domainName = null;
      try {
         Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL);
         criteria = criteria.and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), new Integer(1), QueryConstants.EQUAL));
         DataObject dataObj = SyMUtil.getPersistence().get("Resource", criteria);
         Row resRow = dataObj.getFirstRow("Resource");
         logger.log(Level.INFO, "Resource row for : " + resourceID + " is :" + resRow);
         if (resRow != null) {
            domainName = (String) resRow.get("DOMAIN_NETBIOS_NAME");
         }

      } catch (Exception ex) {
         logger.log(Level.SEVERE, "Caught exception while getting domain Name for resource ID : " + resourceID, ex);
         throw new SyMException(1002, ex.getMessage(), ex.fillInStackTrace());
      }
      logger.log(Level.INFO, "Returning domain : " + domainName);
      return domainName;
   }

   /**
    * Returns BRANCH_OFFICE_NAME for the given office ID, or null when no row matches; failures are
    * wrapped in SyMException 1002, like the domain lookup.
    */
   public String getRemoteOfficeName(Long boId) throws SyMException {
      String remoteOfficeName = null;
      try {
         Criteria criteria = new Criteria(Column.getColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID"), boId, QueryConstants.EQUAL);
         DataObject dataObj = SyMUtil.getPersistence().get("BranchOfficeDetails", criteria);
         Row remRow = dataObj.getFirstRow("BranchOfficeDetails");
         logger.log(Level.INFO, "Resource row for : " + boId + " is :" + remRow);
         if (remRow != null) {
            remoteOfficeName = (String) remRow.get("BRANCH_OFFICE_NAME");
         }
      } catch (Exception ex) {
         logger.log(Level.SEVERE, "Caught exception while getting RO Name for RO ID : " + boId, ex);
         throw new SyMException(1002, ex.getMessage(), ex.fillInStackTrace());
      }
      logger.log(Level.INFO, "Returning RO Name : " + remoteOfficeName);
      return remoteOfficeName;
   }

   /**
    * Finds the custom groups with GROUP_TYPE 1 and category 1 or 5 that contain the member, keyed
    * by group resource ID with the group name as value.
    */
   private HashMap<Long, String> getAutoDomainCGwithMemberId(Long memberId) throws Exception {
      HashMap<Long, String> autoCG = new HashMap<>();
      try {
         SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
         // The member and group filters are part of the inner join condition, so only groups
         // joined to this member's membership rows remain.
         Criteria cgJoinCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), QueryConstants.EQUAL);
         cgJoinCriteria = cgJoinCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), Integer.valueOf(1), QueryConstants.EQUAL));
         cgJoinCriteria = cgJoinCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), new Integer[]{Integer.valueOf(1), Integer.valueOf(5)}, QueryConstants.IN));
         cgJoinCriteria = cgJoinCriteria.and(new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), memberId, QueryConstants.EQUAL));

         selectQuery.addJoin(new Join("CustomGroup", "CustomGroupMemberRel", cgJoinCriteria, Join.INNER_JOIN));

         // The second join brings in Resource, which supplies the group name used by the name
         // filter and returned as the map value.
         selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
         selectQuery.setCriteria(new Criteria(Column.getColumn("Resource", "NAME"), "DCP_*_CG", QueryConstants.LIKE).and(new Criteria(Column.getColumn("Resource", "NAME"), "DCP_ro_*_CG", QueryConstants.NOT_LIKE)));
         selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
         selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));
         DataObject cgDO = DataAccess.get(selectQuery);
         if (!cgDO.isEmpty()) {
            Iterator iterator = cgDO.getRows("Resource");
            while (iterator.hasNext()) {
               Row cgRow = (Row) iterator.next();
               if (cgRow != null) {
                  // The ID is parsed from its string form, so the key is a Long whatever numeric
                  // type the row returns.
                  autoCG.put(Long.parseLong(cgRow.get("RESOURCE_ID").toString()), cgRow.get("NAME").toString());
               }
            }
         }
         return autoCG;
      } catch (Exception ex) {
         logger.log(Level.SEVERE, "Caught exception while getting auto domain CG for Resource ID : " + memberId, ex);
         throw new SyMException(1002, ex.getMessage(), ex.fillInStackTrace());
      }
   }
}
