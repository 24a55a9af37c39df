/*
 * Serves the DCM API factory as a thin facade: most methods forward to a singleton handler or data
 * provider and, where wrapped, log failures to the SMPAPILogger logger and return a neutral
 * default such as false, an empty bean or the unchanged query. isUserGroupMappedToCG builds its
 * own select on PolicyToExcludedUser. deleteUserGroupMapping removes the user-group mappings, then
 * refreshes versions and XML and regenerates metadata for each collection tied to the affected
 * policies, calling back through SMPAPIFactoryProvider.getDCMAPI(). The add-on and agent-setting
 * methods have no try block, so their exceptions reach the caller.
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.me.dc.server.factory.smp.DCMAPIFactory;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.dcm.core.addon.DCMAddonHandler;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.handler.DCMConfigHandler;
import com.me.smp.dcm.core.handler.deviceaudit.DeviceAuditReportHandler;
import com.me.smp.dcm.core.handler.fileaudit.FileAuditReportHandler;
import com.me.smp.dcm.core.service.DCPAgentSettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMController implements DCMAPIFactory {

	private static Logger logger = Logger.getLogger("SMPAPILogger");
	private static Logger fsLogger = Logger.getLogger("FSAuditLogger");

	/**
	 * Exceptions from the handler are logged and swallowed, so callers cannot tell whether
	 * metadata was generated.
	 */
	@Override
	public void generateDCMMetaData(final Long collectionId, final Long customerID, final int osType) {

		try {
			DCMConfigHandler.getInstance().generateDCMMetaData(collectionId, customerID, osType);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing generateDCMMetaData", ex);
		}

	}

	/**
	 * This overload takes customerID before collectionID, the reverse of the three-argument form
	 * above; its catch-all means the handler's failures are logged rather than thrown as
	 * SyMException.
	 */
	public void generateDCMMetaData(final Long customerID, final Long collectionID, final int osType,
			HashMap<String, List<Long>> domainResourceMap, final Integer targetType, final Integer applyType,
			final Integer platFormID, final Integer configId, final int targetResourceType)
					throws SyMException {

		try {
			DCMConfigHandler.getInstance().generateDCMMetaData(customerID, collectionID, osType, domainResourceMap,
					targetType, applyType, platFormID, configId, targetResourceType);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing generateDCMMetaData", ex);
		}

	}

	@Override
	public void updateVersionsAndGenerateXml(ArrayList<Long> collectionIds) {
		try {
			DCMConfigHandler.getInstance().updateVersionsAndGenerateXml(collectionIds);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing updateVersionsAndGenerateXml", ex);
		}

	}

	public boolean isDevicePolicyCollection(Long collectionID) {
		try {
			return DCMDataProvider.getInstance().isDevicePolicyCollection(collectionID);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error while processing isDevicePolicyCollection", ex);
		}

		// A lookup failure yields false, the same answer as for a collection that is not a device
		// policy collection.
		return Boolean.FALSE;
	}

	public CreatedWrapperBean deletePolicyCollectionMapping(String groupID, String policyType) {

		try {
			return SMPPolicyUtil.getInstance().deletePolicyCollectionMapping(groupID, "Device");
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing deletePolicyCollectionMapping", ex);
		}

		// On failure an empty CreatedWrapperBean is returned rather than null.
		return new CreatedWrapperBean();
	}

	/**
	 * Matches type case-insensitively: "file" and "device" route to their report handler, and any
	 * other value returns the query untouched. A null type throws inside the try, is logged, and
	 * also returns the original query. A handler failure does the same, because selectQuery is
	 * reassigned only on success.
	 */
	public SelectQuery includeAuditTable(String type, SelectQuery selectQuery) {
		try {
			if (type.equalsIgnoreCase("file")) { //No I18n
				selectQuery = FileAuditReportHandler.getInstance().includeAuditTable(selectQuery);
			} else if(type.equalsIgnoreCase("device")) {
				selectQuery = DeviceAuditReportHandler.getInstance().includeAuditTable(selectQuery);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error while processing includeAuditTable:", ex);
		}
		return selectQuery;
	}

	public void createDeviceCtrlSchedulers() {
		DCMAddonHandler.getInstance().createDeviceCtrlSchedulers();
	}

	public void enableDeviceCtrlModule() {
		DCMAddonHandler.getInstance().enableDeviceCtrlModule();
	}

	public void disableDeviceCtrlModule() {
		DCMAddonHandler.getInstance().disableDeviceCtrlModule();
	}

	public void modifyAgentSettings(String mode) {
		DCPAgentSettingUtil.getInstance().modifyAgentSettings(mode);
	}

	/**
	 * Builds a new Properties on each call holding only the relative help.url path.
	 */
	public Properties getServerInfo() {
		final Properties properties = new Properties();
		properties.put("help.url", "/device-control/help.html");
		return properties;
	}

	public Boolean isUserGroupMappedToCG(Long groupID) {
		final String sourceMethod = "isUserGroupMappedToCG";
		Boolean isPresent = false;
		logger.log(Level.INFO, "Entered into : {0}", sourceMethod);
		try {
			// Selects the exclusion rows whose USER_RESOURCE_ID equals groupID; the group counts
			// as mapped if at least one row comes back. Query errors are logged at INFO and leave
			// the answer false.
			final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("PolicyToExcludedUser"));
			selectQuery.addSelectColumn(Column.getColumn("PolicyToExcludedUser", "POLICY_USER_MAP_ID"));
			selectQuery.addSelectColumn(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"));
			final Criteria criteria = new Criteria(Column.getColumn("PolicyToExcludedUser", "USER_RESOURCE_ID"),
					groupID, QueryConstants.EQUAL);
			selectQuery.setCriteria(criteria);
			final DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
			if (dataObject != null && !dataObject.isEmpty()) {
				isPresent = true;
			}
		} catch (final Exception ex) {
			logger.log(Level.INFO, "Exception Occurred : " + sourceMethod + "  : ", ex);
		}

		return isPresent;
	}

	@Override
	public void deleteUserGroupMapping(Long groupID, Long customerID) {
		final String sourceMethod = "deleteUserGroupMapping";
		logger.log(Level.INFO, "Entered into : {0}", sourceMethod);
		try {
			// The policy IDs returned by the deletion drive the rest: their associated collections
			// are the ones rebuilt below.
			List<Long> policyIDs = SMPPolicyDataProvider.getInstance().deletePolicyToUserGroupMapping(groupID, true);
			// Only the keys of the collection map are used, copied into an ArrayList to match
			// updateVersionsAndGenerateXml's parameter type.
			final ArrayList<Long> collectionIds = new ArrayList<>(SMPPolicyDataProvider.getInstance()
					.getCollectionAssociatedToPolicy(policyIDs, false)
					.keySet());
			// Versions and XML are refreshed for the whole batch first; metadata is then generated
			// one collection at a time with that collection's OS type.
			SMPAPIFactoryProvider.getDCMAPI().updateVersionsAndGenerateXml(collectionIds);
			for (Long colId : collectionIds) {
				// osType is unboxed into the int parameter of generateDCMMetaData, so a null
				// result throws. Like any other exception here, it stops the loop, leaving later
				// collections unprocessed and only an INFO log entry.
				Integer osType = DCMDataProvider.getInstance().osPlatformCollectionContains(colId);
				SMPAPIFactoryProvider.getDCMAPI().generateDCMMetaData(colId, customerID, osType);
			}
		} catch (final Exception ex) {
			logger.log(Level.INFO, "Exception Occurred : " + sourceMethod + "  : ", ex);
		}
	}
}
