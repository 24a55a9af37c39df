/*
 * Handles the device control add-on's lifecycle. The add-on framework passes a status to the pre-
 * and post-handling callbacks: 1 or 2 takes the enable path and 0 the disable path. These
 * callbacks pause or resume the module's workflow schedulers, store the per-customer enabled flag,
 * seed default policies and file extensions, refresh meta data files and keep the add-ons cache in
 * step. A second path uses validateForEnableUSBAppAgent, which reads agent statuses and role
 * holders and returns 0, 1 or 2. enableDCPDriverForUSBConfiguration then turns that result into a
 * status update for the SecureUSB app agent.
 */
package com.me.smp.dcm.core.addon;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.manageengine.service.MEAgentHandler;
import com.me.dc.server.addons.listener.FreeAddOnsComputerListener;
import com.me.dc.server.addons.utils.AddOnsCacheUtil;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.csv.CustomerParamsHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.devicemanagement.framework.webclient.common.ProductUrlLoader;
import com.me.devicemanagement.framework.webclient.schedulereport.ScheduleReportUtil;
import com.me.ems.framework.featureflags.SecurityAddOnFlags;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.SMPAddonUtil;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.dcm.core.dataprovider.DCMModuleDataProvider;
import com.me.smp.dcm.core.service.DCPServiceUtil;
import com.me.smp.dcm.core.service.DefaultFileExtensionService;
import com.me.smp.dcm.core.service.DefaultPolicyService;
import com.me.smp.dcm.core.util.DCMSyMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as both the add-on application handler and the free add-on computer listener,
 * so it receives lifecycle callbacks and computer-change events alike.
 */
public class DCMAddonHandler implements AddOnsApplicationHandler, FreeAddOnsComputerListener {

	Logger logger = Logger.getLogger("DCMLogger");

	/**
	 * Created lazily by getInstance. The class has no explicit constructor, so other code can
	 * still build separate instances with new.
	 */
	private static DCMAddonHandler dcmAddonHandler = null;

	/**
	 * Table and column names used by getCheckSumDO to find checksum rows by their download URL.
	 */
	public static final String CHECKSUM_TABLE = "ChecksumValues";
	public static final String CHECKSUM_ID = "CHECKSUM_ID";
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	public static final String CHECKSUM_VAL = "CHECKSUM_VAL";

	/**
	 * Synchronized so that two threads calling this at once cannot each create and return a
	 * different instance.
	 */
	public static synchronized DCMAddonHandler getInstance()
	{
		if(dcmAddonHandler == null)
		{
			dcmAddonHandler  = new DCMAddonHandler();
		}
		return dcmAddonHandler;
	}

	/**
	 * Acts only when the add-on is applicable and the product runs as the free edition. The
	 * customer is taken from the first resource ID alone. An empty or null array throws inside the
	 * try and is only logged. The constant 1010 is passed unchanged to the collection cleanup
	 * together with that customer.
	 */
	@Override
	public void computersModified(Long[] resourceIds) {
		try {
			SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
			boolean addonState = securityAddOnFlags.isAddonApplicable("DeviceControl");
			if(addonState) {
				logger.log(Level.INFO, "DCP Addon is in Active State");
				if (securityAddOnFlags.isSecurityFreeEdition()) {
					logger.log(Level.INFO, "DCP Addon license state in free edition");
					Long customerId = CustomerInfoUtil.getInstance().getCustomerIDForResID(resourceIds[0]);
					SMPPolicyUtil.getInstance().clearAllCollectionWithoutFreeEditionCGTarget(1010, customerId);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, " *** Exception in computerModified Method of DCMAddonHandler *** ", e);
		}
	}

	/**
	 * Does no work and reports success for every status.
	 */
	@Override
	public boolean addOnStatusUpdated(int status,JSONObject jsonObject) {
		return true;
	}

	/**
	 * Without a customer_id in the JSON, the customer defaults to -1 under MSP and to the current
	 * customer otherwise. Since isDCMModuleEnabled returns its first argument, the enable branch
	 * always runs for status 1 or 2, even when a customer of -1 keeps the flag from being stored.
	 */
	@Override
	public boolean addOnPreHandling(int status,JSONObject jsonObject) {
		String sourceMethod = "addOnPreHandling";
		try
		{
			Long customerID = jsonObject.optLong("customer_id",(CustomerInfoUtil.getInstance().isMSP()?-1l:CustomerInfoUtil.getInstance().getCustomerId()));
			if(status == 1 || status == 2)
			{
				if(isDCMModuleEnabled(true, customerID))
				{
					logger.fine("dcp -- addOnPreHandling "+status+" invoked");
					enableDeviceCtrlModule();
				}
			}
			// On disable, the schedulers are paused first and the false flag is stored afterwards.
			// If the pause throws, the flag keeps its old value and the method returns false.
			if(status == 0)
			{
				disableDeviceCtrlModule();
				isDCMModuleEnabled(false,customerID);
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.INFO,"Exception occurred while enabling DCM addon",ex);
			return false;
		}
		return true;
	}

	/**
	 * When the customer resolves to -1 (MSP with no customer_id), the whole block is skipped and
	 * true is returned. Otherwise the method returns the meta data result, so cache changes still
	 * happen even when that result is false.
	 */
	@Override
	public boolean addOnPostHandling(int status,JSONObject jsonObject) {
		String sourceMethod = "addOnPostHandling";
		boolean dsMetaUpdateStatus = true;
		Long customerId = jsonObject.optLong("customer_id",(CustomerInfoUtil.getInstance().isMSP()?-1l:CustomerInfoUtil.getInstance().getCustomerId() ));
		try
		{
			if(customerId > -1l)
			{
				dsMetaUpdateStatus = SMPAddonUtil.getInstance().updatedDSMetaDataFiles(customerId);
				logger.log(Level.INFO, "Status of meta data generation: {0}", dsMetaUpdateStatus);
				if(dsMetaUpdateStatus)
				{
					// Only logs; no agent call is made here.
					logger.log(Level.INFO, "Trigger agents to install addOn components (On demand NS call): {0}", dsMetaUpdateStatus);
				}

				if(status == 1 || status == 2)
				{
					// Seeding runs in a fixed order: default policies, then default file
					// extensions, then the audit file and its meta data. An exception in an
					// earlier step skips the later steps and the cache update, and the method
					// returns false.
					if(isDCMModuleEnabled(true, customerId)) {
						DefaultPolicyService.getInstance().fillDefaultPolicy(customerId);
						DefaultFileExtensionService.getInstance().fillDefaultFileExtensions(customerId);
						DCPServiceUtil.generateAuditFileAndMeta(customerId);
					}
				}
				// Same condition as the block above, kept separate so the cache entry is refreshed
				// whether or not seeding ran.
				if(status == 1 || status == 2)
				{
					AddOnsCacheUtil.addOrUpdateAddOnsParamsCache("DeviceControl");
				}
				if(status == 0) {
					AddOnsCacheUtil.removeAddOnInCache("DeviceControl");
				}
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.INFO,"Exception occurred while post handling DCM addon",ex);
			return false;
		}
		return dsMetaUpdateStatus;
	}

	@Override
	public void addOnPreHandlingRevert(int status,JSONObject jsonObject) {
		String sourceMethod = "addOnPreHandlingRevert";
	}

	@Override
	public void addOnPostHandlingRevert(int status,JSONObject jsonObject) {
	}

	/**
	 * Touches only the device audit workflow, not the full list from dcmWorkFlowNames. Policies
	 * are trashed only when trashPolicies is true. That method logs its own failures, so the
	 * scheduler change still runs after a failed trash.
	 */
	@Override
	public boolean dependentAddOnPreHandling(int agentStatus ,JSONObject jsonObject) {

		try {
			logger.fine("dcp -- dependentAddOnPreHandling " + agentStatus + " invoked");
			List<String> workFlowNames = new ArrayList<>();
			workFlowNames.add("DCMDeviceAuditDailyTasks");
			if (agentStatus == 1 || agentStatus == 2) {
				boolean trashPolicyFlag = jsonObject.optBoolean("trashPolicies",Boolean.FALSE);
				if(trashPolicyFlag) trashDCMPolicies();
				changeSchedulerState(workFlowNames, true);
			} else if (agentStatus == 0) {
				changeSchedulerState(workFlowNames, false);
			}
		}  catch (Exception ex) {
			logger.log(Level.INFO, "Exception occurred while post handling dependent DCM addon", ex);
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other callbacks, the default customer here ignores MSP and always falls back to
	 * getCustomerId.
	 */
	@Override
	public boolean dependentAddOnPostHandling(int agentStatus, JSONObject jsonObject) {
		boolean dsMetaUpdateStatus = true;
		Long customerId =  jsonObject.optLong("customer_id",CustomerInfoUtil.getInstance().getCustomerId());

		try {
			dsMetaUpdateStatus = SMPAddonUtil.getInstance().updatedDSMetaDataFiles(customerId);
			logger.log(Level.INFO, "Status of meta data generation: {0}", dsMetaUpdateStatus);
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception occurred while post handling dependent DCM addon", ex);
			return false;
		}
		return dsMetaUpdateStatus;
	}

	@Override
	public void addOrModifyAddonsForBulkResources(JSONObject jsonObject) {

	}

	/**
	 * Every resource and group is reported as applicable, so the framework gets no per-resource
	 * filtering from this handler.
	 */
	@Override
	public boolean isResourceApplicableForAddon(Long resourceId) {
		return true;
	}

	@Override
	public boolean isGroupApplicableForAddon(Long groupId) {
		return true;
	}

	@Override
	public void addAddonForResource(Long resourceId) {
	}

	@Override
	public void removeAddonForResource(Long resourceId) {

	}

	/**
	 * The licensed count is a fixed 100 and does not come from any license data.
	 */
	@Override
	public int getLicensedResourceCountForAddon() {
		return 100;
	}

	@Override
	public void addOnResourceLimitExceedHandling() {

	}

	@Override
	public String getAddonApplicationName() {
		return "DCM";
	}


	/**
	 * The role names come from the DCM privileges of the default admin role; an empty list gives
	 * an empty array.
	 */
	@Override
	public String[] getListOfApplicationRolesToBeHandled() {
		// Fetch the list of role names with DCM FEATURES
		List<String> dcmRoles= DCMModuleDataProvider.getInstance().getDCMRolePrivileges(DMUserHandler.getDefaultAdminRole());
		return  dcmRoles.toArray(new String[0]);
	}



	@Override
	public void generateAddonMetaFile() {
	}

	@Override
	public void rolesUpdated() {

	}

	/**
	 * Returns the report view IDs listed under category 800.
	 */
	@Override
	public Set<Long> getViewIdListToBeHandled() {
		return ScheduleReportUtil.getViewIdsUnderCategory(800);
	}

	/**
	 * Backslashes are turned into forward slashes before matching; for example "a\b\c.zip" becomes
	 * "a/b/c.zip". A null URL throws on replace. Every column of the matching rows is returned,
	 * and the DataObject may be empty.
	 */
	public static DataObject getCheckSumDO(String downloadURL) throws DataAccessException {
		downloadURL = downloadURL.replace('\\', '/');
		Criteria criteria = new Criteria(new Column(CHECKSUM_TABLE, DOWNLOAD_URL), downloadURL, QueryConstants.EQUAL, false);
		SelectQuery query = new SelectQueryImpl(Table.getTable(CHECKSUM_TABLE));
		query.setCriteria(criteria);
		query.addSelectColumn(new Column(CHECKSUM_TABLE, "*"));

		DataObject checksum_DO = DataAccess.get(query);
		return checksum_DO;
	}

	/**
	 * Non-standalone form: resumes the schedulers without trimming the module set.
	 */
	public void enableDeviceCtrlModule() {
		enableDeviceCtrlModule(false);
	}

	/**
	 * In standalone mode, the modules are first trimmed to the DCP set, and the schedulers are
	 * resumed after that.
	 */
	public void enableDeviceCtrlModule(boolean isStandAlone) {
		logger.info("enableDeviceCtrlModule invoked");
		if (isStandAlone) {
			DCPServiceUtil.retainOnlySpecifiedModules(DCPServiceUtil.getDCPModules());
		}
		changeSchedulerState(dcmWorkFlowNames(), true);
	}

	public void createDeviceCtrlSchedulers() {
		DCPServiceUtil.createDeviceCtrlSchedulers();
	}

	public void disableDeviceCtrlModule() {
		logger.info("disableDeviceCtrlModule invoked");
		changeSchedulerState(dcmWorkFlowNames(), false);
	}

	/**
	 * Despite its name, this checks nothing. It stores the given flag as the customer parameter
	 * and the shared property ("true" or "false"), then returns the flag unchanged. A null or
	 * negative customer skips both writes.
	 */
	public boolean isDCMModuleEnabled(boolean status, Long customerID) throws Exception {

		if (customerID != null && customerID > -1l) {
			CustomerParamsHandler.getInstance().addOrUpdateParameter("DCP_ADDON_ENABLED", status + "", customerID);
			CustomerInfoUtil.setIsDCPAddonEnabledProperty("" + status);
		}
		logger.info("isDCMModuleEnabled invoked -- " + status);
		return status;
	}

	/**
	 * Built fresh on each call, so feature support is read at that moment. Audit and trash cleanup
	 * are always included; file audit and file shadow are added only when the FA or FS feature is
	 * supported.
	 */
	private List<String> dcmWorkFlowNames() {
		List<String> workFlowNames = new ArrayList<>();
		workFlowNames.add("DCMDeviceAuditDailyTasks");
		workFlowNames.add("DCMTrashCleanupDailyTasks");
		if (DCMModuleDataProvider.getInstance().isFeatureSupported("FA")) {
			workFlowNames.add("DCMFileAuditDailyTasks");
		}
		if(DCMModuleDataProvider.getInstance().isFeatureSupported("FS")) {
			workFlowNames.add("DCMFileShadowDailyTasks");
		}
		return workFlowNames;
	}

	/**
	 * For each workflow name, every scheduler registered under it is looked up and set to the
	 * given state. A workflow with no schedulers changes nothing.
	 */
	private void changeSchedulerState(List<String> taskNames, boolean dcStatus) {
		for (String taskName : taskNames) {
			List schedulerList = ApiFactoryProvider.getSchedulerAPI().getScheduleNamesForWorkflow(taskName);
			logger.log(Level.SEVERE, "SuspendScheduler invoked.. taskName->{0}, scheduler list-{1} ", new Object[]{taskName, schedulerList});
			for (Object o : schedulerList) {
				String schedulerName = String.valueOf(o);
				ApiFactoryProvider.getSchedulerAPI().setSchedulerState(dcStatus, schedulerName);
			}
		}
	}

	/**
	 * Finds the custom groups tied to policies of type Device and removes each group's policy
	 * collection mapping. No match leaves the list empty, so nothing is deleted. Failures are
	 * logged and not rethrown.
	 */
	private void trashDCMPolicies() {
		try {
			logger.info("Trashing DCM Policies on Addon Disable");
			List<Long> cgIDs = new ArrayList<>();
			SelectQuery selectQuery = SMPPolicyDataProvider.getInstance().getPolicyCustomGroupAssociationQuery();
			Criteria criteria = new Criteria(new Column("Policy", "POLICY_TYPE"), "Device", QueryConstants.EQUAL);
			selectQuery.setCriteria(criteria);
			selectQuery.addSelectColumn(new Column("FilterToCustomGroupRel", "*"));
			// Fetching the relation between the custom group and policy
			DataObject dataObject = DCMSyMUtil.getPersistence().get(selectQuery);
			if (dataObject != null && !dataObject.isEmpty()) {
				cgIDs = DBUtil.getColumnValuesAsList(dataObject.getRows("FilterToCustomGroupRel"), "GROUP_RESOURCE_ID");
			}
			for (Long cgID : cgIDs) {
				SMPPolicyUtil.getInstance().deletePolicyCollectionMapping(cgID.toString(), "Device");
			}
			logger.log(Level.INFO, "*** Device control policies are trashed successfully in trashDCMPolicies Method of DCMAddonHandler *** ");
		} catch (Exception e) {
			logger.log(Level.SEVERE, " *** Exception in trashDCMPolicies Method of DCMAddonHandler *** ", e);
		}
	}

	/**
	 * A result of 2 means leave the agent as it is. Otherwise 0 disables and 1 enables. A missing
	 * SecureUSB ID becomes 0, which makes updateSecureUSBAppAgentStatus skip the update and log a
	 * failure.
	 */
	public void enableDCPDriverForUSBConfiguration()
	{
		try {
			int status = validateForEnableUSBAppAgent();
			if (status == 2) return;
			Map meApplicationAgentIDMap = getMeApplicationAgentIdMap(new String[]{ "SecureUSB"});
			if (meApplicationAgentIDMap == null) {
				logger.log(Level.INFO, "(USBAppAgent) enableDCPDriverForUSBConfiguration : meApplicationAgentIDMap came as null. So, cant update secureUSB app agent status");
				return;
			}
			Long secureUSBAppAgentID = meApplicationAgentIDMap.get("SecureUSB") == null ? 0l : (Long)meApplicationAgentIDMap.get("SecureUSB");
			Integer secureUSBAppAgentStatus = status == 0 ? 0 : 1;
			updateSecureUSBAppAgentStatus(secureUSBAppAgentID, secureUSBAppAgentStatus);
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "(USBAppAgent) Exception occurred in Class : DCMAddonHandler :: "+
					" Method : enableDCPDriverForUSBConfiguration.  ", e);
		}

	}

	/**
	 * Under MSP, one status entry is built per customer of the logged-in user; otherwise a single
	 * entry is built for the current customer. All entries go to one proceedMEStatusUpdate call.
	 * An agent ID of 0 sends nothing and leaves statusUpdate false.
	 */
	public void updateSecureUSBAppAgentStatus(Long secureUSBAppAgentID, Integer secureUSBAppAgentStatus) throws Exception
	{
			SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
			boolean statusUpdate = false;
			if (secureUSBAppAgentID != 0) {
				if (CustomerInfoUtil.getInstance().isMSP()) {
					Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
					List<Map> customerList = CustomerInfoUtil.getInstance().getCustomersForLoginUser(userId);
					JSONArray meApplicationStatusArray = new JSONArray();
					for (Map customerMap : customerList) {
						long customerId = Long.parseLong("" + customerMap.get("CUSTOMER_ID"));
						JSONObject obj = new JSONObject();
						obj.put("APPLICATION_AGENT_ID", secureUSBAppAgentID);
						obj.put("TENANT_REF_ID", customerId);
						obj.put("STATUS", secureUSBAppAgentStatus);
						meApplicationStatusArray.put(obj);
					}
					statusUpdate = securityAddonHandlerUtil.proceedMEStatusUpdate(meApplicationStatusArray);
				} else {
					Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
					JSONArray meApplicationStatusArray = new JSONArray();
					JSONObject obj = new JSONObject();
					obj.put("APPLICATION_AGENT_ID", secureUSBAppAgentID);
					obj.put("TENANT_REF_ID", customerId);
					obj.put("STATUS", secureUSBAppAgentStatus);
					meApplicationStatusArray.put(obj);
					statusUpdate = securityAddonHandlerUtil.proceedMEStatusUpdate(meApplicationStatusArray);
				}
			}
			if (statusUpdate) {
				String message = "updateSecureUSBAppAgentStatus : Enabled SecureUSB app agent. So, DCP is also enabled as dependency";
				// The log message depends on the requested status: 0 logs a disable and anything
				// else logs an enable.
				if (secureUSBAppAgentStatus == 0) message = "updateSecureUSBAppAgentStatus : Disabled SecureUSB app agent. So, DCP is also disabled as dependency";
				logger.log(Level.INFO, message);
			} else
			{
				logger.log(Level.INFO, "updateSecureUSBAppAgentStatus : Failed to update status for SecureUSB app agent. STATUS = {0}", secureUSBAppAgentStatus);
			}
	}

	// Writes the SecureUSB app agent status directly into the agent status tables
	public void updateSecureUSBAppAgentStatusFromPPM(Long secureUSBAppAgentID, Integer secureUSBAppAgentStatus) throws DataAccessException
	{

		// All three rows go into one WritableDataObject, which is written with a single
		// DataAccess.update. The mapping row reads the IDs of the status row and the tenant row
		// from that same object.
		DataObject meAgentDo = new WritableDataObject();
		Row meStatusRow = new Row("MeApplicationAgentStatus");
		meStatusRow.set("STATUS", secureUSBAppAgentStatus);
		meStatusRow.set("APPLICATION_AGENT_ID", secureUSBAppAgentID);
		meStatusRow.set("UPDATED_TIME", System.currentTimeMillis());
		meAgentDo.addRow(meStatusRow);

		Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
		SelectQuery meTenantSelectQuery = new SelectQueryImpl(Table.getTable("MeTenantDetails"));
		meTenantSelectQuery.addSelectColumn(new Column("MeTenantDetails", "*"));
		meTenantSelectQuery.setCriteria(new Criteria(Column.getColumn("MeTenantDetails", "TENANT_REF_ID"), customerId, QueryConstants.EQUAL));
		DataObject meTenantDO = DataAccess.get(meTenantSelectQuery);

		Row meTenantRow = null;
		// With no tenant row for the current customer, a new row of type CustomerInfo is created
		// and added. Otherwise the existing row is only read for its ID and is not added again.
		if (meTenantDO.isEmpty()) {
			meTenantRow = new Row("MeTenantDetails");
			meTenantRow.set("TENANT_REF_ID", customerId);
			meTenantRow.set("TENANT_TYPE", "CustomerInfo");
			meAgentDo.addRow(meTenantRow);
		} else {
			meTenantRow = meTenantDO.getRow("MeTenantDetails");
		}

		//STATUS handled based on tenantID and agent
		Row meTargetMappingRow = new Row("MeApplicationAgentTargetMapping");
		meTargetMappingRow.set("ME_TENANT_ID", meTenantRow.get("ME_TENANT_ID"));
		meTargetMappingRow.set("ME_APPLICATION_AGENT_STATUS_ID", meStatusRow.get("ME_APPLICATION_AGENT_STATUS_ID"));
		meTargetMappingRow.set("PUBLISHED_TIME", System.currentTimeMillis());

		meAgentDo.addRow(meTargetMappingRow);
		DataAccess.update(meAgentDo);
		logger.log(Level.INFO, "updateSecureUSBAppAgentStatusFromPPM : Enabled SecureUSB app agent. So, DCP is also enabled as dependency");
	}

	// Returns 1 to enable the SecureUSB app agent, 0 to disable it, 2 to leave it unchanged
	public int validateForEnableUSBAppAgent()
	{
		// The checks run in a fixed order and the first match returns. For example, on DCEE with
		// DeviceControl at 0, EndpointDLP at 0, SecureUSB at 0 and one SecUSB_Epr user, every
		// earlier check falls through and 1 is returned. If SecureUSB were at 1 instead, the
		// result would be 2.
		try {
			List loginIDslist = DMUserHandler.getLoginIDsForAAARoleName("SecUSB_Epr");

			// Checks:
			// 1. DCEE
			// 2. DLP enabled, DCP enabled
			// 3. At least one user with role "SecUSB_Epr"

			Boolean isSecureUSBEpr = (loginIDslist.isEmpty()) ? false : true;
			String productCode = ProductUrlLoader.getInstance().getValue("productcode");
			Boolean isDCEE = productCode.equals("DCEE") ? true : false;

			if (!isDCEE)
				return 2;

			// The parameter is read twice. A null value skips the check, and any case of "true"
			// returns 2.
			if((SyMUtil.getSyMParameterFromDB("isSecureUSBDisabled")!=null)&&SyMUtil.getSyMParameterFromDB("isSecureUSBDisabled").equalsIgnoreCase("true")){
				return 2;
			}
			//Getting all app agents status in one call
			Map meApplicationAgentStatusMap = getMeApplicationAgentStatusMap(new String[]{"DeviceControl", "EndpointDLP", "SecureUSB"});
			if (meApplicationAgentStatusMap == null) {
				logger.log(Level.INFO, "validateForEnableUSBAppAgent  : meApplicationAgentStatusMap came as null. So, cant update app agents status");
				return 2;
			}
			// An agent missing from the map counts as not enabled. DeviceControl counts as enabled
			// only at 1, and as limited scope only at 2. SecureUSB counts as enabled at any
			// nonzero status.
			Boolean isDCPAgentEnabled =  meApplicationAgentStatusMap.get("DeviceControl") == null ? false : (int)meApplicationAgentStatusMap.get("DeviceControl") == 1;
			Boolean isDCPAgentEnabledWithLimitedScope =  meApplicationAgentStatusMap.get("DeviceControl") == null ? false : (int)meApplicationAgentStatusMap.get("DeviceControl") == 2;
			Boolean isDLPAgentEnabled =  meApplicationAgentStatusMap.get("EndpointDLP") == null ? false : (int)meApplicationAgentStatusMap.get("EndpointDLP") == 1;
			Boolean isUSBAgentEnabled =  meApplicationAgentStatusMap.get("SecureUSB") == null ? false : (int)meApplicationAgentStatusMap.get("SecureUSB") != 0;

			if (isDCPAgentEnabled) {
				logger.log(Level.INFO, "validateForEnableUSBAppAgent  : Device control app agent was already enabled");
				return 2;
			}
			if (isDLPAgentEnabled) {
				logger.log(Level.INFO, "validateForEnableUSBAppAgent  : DLP app agent was already enabled. So, DCP should already be enabled as dependency");
				return 2;
			}
			if (isDCPAgentEnabledWithLimitedScope) { // If it is in limited scope. Then our usb should not exist/enabled.
				if (isUSBAgentEnabled) {
					logger.log(Level.INFO, "validateForEnableUSBAppAgent  : need to disable SecureUSB app agent because dcp changed to limited scope");
					return 0;
				} else {
					logger.log(Level.INFO, "validateForEnableUSBAppAgent  : Device control app agent was already enabled with limited scope");
					return 2;
				}
			}
			if (!isSecureUSBEpr){ //No user holds the SecUSB_Epr role. So cannot enable USB
				if(isUSBAgentEnabled){
					logger.log(Level.INFO,"validateForEnableUSBAppAgent  : need to disable SecureUSB app agent because SecureUSBEpr isn't there");
					return 0;
				}else {
					logger.log(Level.INFO,"validateForEnableUSBAppAgent  : has no SecureUSBEpr role to enable SecureUSB app agent");
					return 2;
				}
			}
			if (!isUSBAgentEnabled) {
				return 1;
			} else {
				logger.log(Level.INFO, "validateForEnableUSBAppAgent  : SecureUSB app agent was already enabled.");
				return 2;
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception occurred in Class : DCMAddonHandler ::  Method : validateForEnableUSBAppAgent.", ex);
		}
		// Reached only after an exception, so any failure leaves the agent unchanged.
		return 2;
	}

	/**
	 * Maps each agent name returned for the IN criteria to its STATUS. Requested names that are
	 * not returned are absent from the map. An empty name array gives null. An exception before
	 * the map is created also gives null, while one thrown during the loop leaves a partly filled
	 * map.
	 */
	public Map getMeApplicationAgentStatusMap(String[] meApplicationAgentNames)
	{
		HashMap meApplicationAgentStatusMap = null;
		try {
			if (meApplicationAgentNames.length == 0) return null;
			Criteria meAgentCriteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), meApplicationAgentNames, QueryConstants.IN);
			JSONArray meApplicationAgents = MEAgentHandler.getInstance().getMeApplicationAgents(meAgentCriteria, null);
			meApplicationAgentStatusMap = new HashMap<String , Integer>();
			for (int i =0;i<meApplicationAgents.length();i++)
			{
				JSONObject meApplicationAgent = meApplicationAgents.getJSONObject(i);
				String agentName = ((String)meApplicationAgent.get("APPLICATION_AGENT_NAME"));
				int currentStatus = (int)meApplicationAgent.get("STATUS");
				meApplicationAgentStatusMap.put(agentName,currentStatus);
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "Exception occurred in Class : DCMAddonHandler ::  Method : getMeApplicationAgentStatusMap.", ex);
		}
		return meApplicationAgentStatusMap;

	}

	/**
	 * Maps each returned agent name to its APPLICATION_AGENT_ID. An empty name array gives null.
	 * An exception is logged, and the method returns whatever map exists at that point: null if
	 * the map was not yet created, otherwise the entries filled so far.
	 */
	public Map getMeApplicationAgentIdMap(String[] meApplicationAgentNames){
		HashMap meApplicationAgentIDMap = null;
		try {

			if (meApplicationAgentNames.length == 0) return null;
			JSONArray meApplicationAgents= MEAgentHandler.getInstance().getMeApplicationAgentsByNames(meApplicationAgentNames);
			meApplicationAgentIDMap = new HashMap<String , Long>();
			for(int i =0;i<meApplicationAgents.length();i++){
				JSONObject meApplicationAgent = meApplicationAgents.getJSONObject(i);
				String agentName = ((String)meApplicationAgent.get("APPLICATION_AGENT_NAME"));
				Long agentID = (Long)meApplicationAgent.get("APPLICATION_AGENT_ID");
				meApplicationAgentIDMap.put(agentName,agentID);
			}
		}
		catch(Exception ex){
			logger.log(Level.SEVERE, "Exception occurred in Class : DCMAddonHandler ::  Method : getMeApplicationAgentIdMap.", ex);
		}
		return meApplicationAgentIDMap;
	}


}
