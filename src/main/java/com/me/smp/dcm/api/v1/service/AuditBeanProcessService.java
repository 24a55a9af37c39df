/*
 * Builds a customer's audit settings bean by starting from defaults and feature flags. It then
 * overrides them with stored AuditSetting rows picked by module ID (device, file, file shadow)
 * from one DataObject, and finally with the archive settings. Child rows such as the email row,
 * file operations and device-type mask are joined to a setting row through AUDIT_SETTING_ID. The
 * static data provider is set only inside getInstance, so the instance methods rely on it having
 * been called first.
 */
package com.me.smp.dcm.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.api.v1.model.AuditWrapperBean;
import com.me.smp.dcm.core.dataprovider.DCMModuleDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.AuditDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IAuditDataProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditBeanProcessService {
    private static Logger logger                            = Logger.getLogger("DCMLogger");
    
    private static IAuditDataProvider auditDataProvider;
	
	private static AuditBeanProcessService auditBeanProcessService           = null;


	private AuditBeanProcessService() {
	}

	/**
	 * The first call also sets the shared auditDataProvider. Later calls return the same instance
	 * without touching it.
	 */
	public static AuditBeanProcessService getInstance() {
		if (auditBeanProcessService == null) {
			auditDataProvider  = AuditDataProvider.getInstance();
			auditBeanProcessService = new AuditBeanProcessService();
		}
		return auditBeanProcessService;
	}

	/**
	 * Errors are logged and rethrown unchanged.
	 */
	public AuditWrapperBean getAuditSetting(Long customerID) throws DataAccessException, SQLException {
		AuditWrapperBean auditWrapperBean = new AuditWrapperBean();
		try {

			DataObject deviceAuditSettingsDO;
			auditWrapperBean.setCustomerID(customerID);
			// Defaults are set first, so any module without a stored row keeps them. The file and
			// shadow report flags default to whether their feature is supported.
			auditWrapperBean.setDeviceReportEnabled(AuditSettingConstants.DEFAULT_REPORT_STATE);
			auditWrapperBean.setFileReportEnabled(DCMModuleDataProvider.getInstance().isFeatureSupported("FA"));
			auditWrapperBean.setFileShadowReportEnabled(DCMModuleDataProvider.getInstance().isFeatureSupported("FS"));
			auditWrapperBean.setDaysToRetainDevice(AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN);
			auditWrapperBean.setDaysToRetainFile(AuditSettingConstants.DEFAULT_FILE_DAYS_TO_RETAIN);
			auditWrapperBean.setDaysToRetainFileShadowReport(AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN);
			auditWrapperBean.setArchieveEnabled(DCMModuleDataProvider.getInstance().isFeatureSupported("ARCH"));
			auditWrapperBean.setDaysToRetainArchivedFiles(AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN);
			auditWrapperBean.setArchievePath(AuditSettingConstants.FILE_ARCHIVE_DEFAULT_PATH);

			deviceAuditSettingsDO =  auditDataProvider.getAuditSettingDO(customerID);
			Criteria modulecriteria = new Criteria(Column.getColumn("AuditSetting", "MODULE_ID"), AuditSettingConstants.DEVICE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL);
			// An empty DataObject skips all row lookups. Both lists then get defaults, and the
			// flags and retention days keep the values set above.
			if(!deviceAuditSettingsDO.isEmpty()){
				Row row = deviceAuditSettingsDO.getRow("AuditSetting", modulecriteria);
				if(row != null){
					auditWrapperBean.setDeviceReportEnabled((Boolean)row.get("IS_REPORT_ENABLED"));
					auditWrapperBean.setDaysToRetainDevice((Integer)row.get("DAYS_TO_MAINTAIN"));
					// Device types are decoded from the AuditSettingToSDT mask by
					// getSelectedDeviceTypes.
					auditWrapperBean.setselectedDeviceTypes(getSelectedDeviceTypes(deviceAuditSettingsDO));
					Row mailRow = deviceAuditSettingsDO.getRow("AuditSettingEmail",
							new Criteria(Column.getColumn("AuditSettingEmail", "AUDIT_SETTING_ID"),row.get("AUDIT_SETTING_ID"), QueryConstants.EQUAL));
					if(mailRow != null) {
						auditWrapperBean.setMailTemplate(mailRow.get("MAIL_TEMPLATE").toString());
					}
					
				}else {
					// When the device row is missing but other settings exist, device types still
					// fall back to the defaults.
					auditWrapperBean.setselectedDeviceTypes(AuditDataProvider.getInstance().fillDefaultSupportedDeviceTypes());
				}
			logger.log(Level.INFO, "Selected Device Type Sum is {0}", auditWrapperBean.getselectedDeviceTypes());	

								
				modulecriteria = new Criteria(Column.getColumn("AuditSetting", "MODULE_ID"), AuditSettingConstants.FILE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL);
				row = deviceAuditSettingsDO.getRow("AuditSetting", modulecriteria);	
				if(row!=null){
					auditWrapperBean.setFileReportEnabled((Boolean)row.get("IS_REPORT_ENABLED"));
					auditWrapperBean.setDaysToRetainFile((Integer)row.get("DAYS_TO_MAINTAIN"));
					// The operation list comes from the AuditSettingToFileOperation rows linked to
					// this file setting row.
					auditWrapperBean.setFileOperations(getFillOperations(deviceAuditSettingsDO,row));
				}else{
					auditWrapperBean.setFileOperations(AuditDataProvider.getInstance().fillDefaultFileOperations());
				}
				
				modulecriteria = new Criteria(Column.getColumn("AuditSetting", "MODULE_ID"), AuditSettingConstants.FILESHADOW_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL);
				row = deviceAuditSettingsDO.getRow("AuditSetting", modulecriteria);	
				// Without a shadow row, the feature-flag default and the default retention stay in
				// place.
				if(row!=null){
					auditWrapperBean.setFileShadowReportEnabled((Boolean)row.get("IS_REPORT_ENABLED"));
					auditWrapperBean.setDaysToRetainFileShadowReport((Integer)row.get("DAYS_TO_MAINTAIN"));
				}
			}else{
				auditWrapperBean.setFileOperations(AuditDataProvider.getInstance().fillDefaultFileOperations());
				auditWrapperBean.setselectedDeviceTypes(AuditDataProvider.getInstance().fillDefaultSupportedDeviceTypes());
			}
			
			HashMap<String, Object> archiveSettingsMap =ArchiveDataProvider.getInstance().getArchiveSettings(customerID,AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
			
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// stored text turns archiving off.
			if(archiveSettingsMap.containsKey("isEnabled") && archiveSettingsMap.get("isEnabled") != null) {
				auditWrapperBean.setArchieveEnabled(Boolean.parseBoolean(archiveSettingsMap.get("isEnabled").toString()));
			}
			// A non-numeric value makes Integer.parseInt throw, and the outer catch logs and
			// rethrows it.
			if(archiveSettingsMap.containsKey("daysToRetain") && archiveSettingsMap.get("daysToRetain")!=null ) {
				auditWrapperBean.setDaysToRetainArchivedFiles(Integer.parseInt(archiveSettingsMap.get("daysToRetain").toString()));
			}
			if(archiveSettingsMap.containsKey("path") && archiveSettingsMap.get("path")!=null ) {
				auditWrapperBean.setArchievePath(archiveSettingsMap.get("path").toString());
			}
			// The path is blanked whenever the ARCH feature is unsupported, even if a stored path
			// was applied just above.
			if(!DCMModuleDataProvider.getInstance().isFeatureSupported("ARCH")) {
				auditWrapperBean.setArchievePath("");
			}
			return auditWrapperBean;
		}
		catch(Exception ex){
			logger.log(Level.SEVERE, "getAuditSetting method exception:", ex);
			throw ex;
		}

	}

	
	/**
	 * Returns EMAIL_IDS from the email row linked to the device-audit setting. It returns null
	 * when there are no settings, no device row or no email row. Errors are logged and rethrown.
	 */
	public String getBlockedDeviceMailId(Long customerID) throws DataAccessException {
		String blockid = null;
		try {
			DataObject deviceAuditSettingsDO = auditDataProvider.getAuditSettingDO(customerID);
			Criteria modulecriteria = new Criteria(
					Column.getColumn("AuditSetting", "MODULE_ID"),
					AuditSettingConstants.DEVICE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL);
			if (!deviceAuditSettingsDO.isEmpty()) {
				Row row = deviceAuditSettingsDO.getRow("AuditSetting", modulecriteria);
				if (row != null) {
					Row mailRow = deviceAuditSettingsDO.getRow("AuditSettingEmail",
							new Criteria(Column.getColumn("AuditSettingEmail",
									"AUDIT_SETTING_ID"),
									row.get("AUDIT_SETTING_ID"), QueryConstants.EQUAL));
					if (mailRow != null) {
						blockid = mailRow.get("EMAIL_IDS").toString();
					}
				}
			}
			return blockid;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "getAuditSetting method exception:", ex);
			throw ex;
		}

	}
	
	/**
	 * Collects FILEAUDIT_TYPE_ID values from the operation rows linked to the given setting row.
	 * Defaults are used only when the table is absent; if the table exists but has no matching
	 * rows, the list is empty.
	 */
	private List<Integer> getFillOperations(DataObject auditDO,Row auditRow) throws DataAccessException {
		List<Integer> fileOperations = new ArrayList<>();
		if(auditDO.containsTable("AuditSettingToFileOperation")) {
			Iterator iterator = auditDO.getRows("AuditSettingToFileOperation", new Criteria(Column.getColumn("AuditSettingToFileOperation","AUDIT_SETTING_ID"),
					auditRow.get("AUDIT_SETTING_ID"), QueryConstants.EQUAL));
			while (iterator.hasNext()) {
				Row fileoperationRow = (Row) iterator.next();			
				fileOperations.add(Integer.parseInt(fileoperationRow.get("FILEAUDIT_TYPE_ID").toString()));	
			}
		}else {
			fileOperations = AuditDataProvider.getInstance().fillDefaultFileOperations();
		}
		return fileOperations;
	}
	

	/**
	 * Decodes a bitmask: a supported device ID is kept when all of its bits are set in
	 * SELECTED_DEVICE_TYPES. For example, mask 6 with IDs 2, 4 and 8 gives 2&6=2 and 4&6=4, both
	 * kept, while 8&6=0 is dropped, so the result is [2, 4].
	 */
	public List<Long> getSelectedDeviceTypes(DataObject auditDO) {
                String sourceMethod = "getSelectedDeviceTypes";
		List<Long> selectedDeviceTypeList = new ArrayList<Long>();
                Long selectedDeviceType = 0l;
                try{
                logger.log(Level.INFO, "Entered method ", sourceMethod);
		if(auditDO.containsTable("AuditSettingToSDT")){
			// getRow without criteria reads a single row of the table; it is not matched to a
			// setting ID.
			Row deviceAuditRow = auditDO.getRow("AuditSettingToSDT");
			selectedDeviceType = Long.parseLong(deviceAuditRow.get("SELECTED_DEVICE_TYPES").toString());
                                    List<HashMap<String, Object>> supportedDeviceTypes = DCMDataProvider.getInstance().getSupportedDevices(false);
                                    for (Map<String, Object> supportedDevice : supportedDeviceTypes) {
                                        Long suppdevId = Long.parseLong(supportedDevice.get("supportedDeviceID").toString());
                                        if((suppdevId & selectedDeviceType) == suppdevId){
                                            selectedDeviceTypeList.add(suppdevId);
                                        }
				}
                                    return selectedDeviceTypeList;
		}else{
                                    logger.log(Level.INFO, "Filling default supported device types");
			return AuditDataProvider.getInstance().fillDefaultSupportedDeviceTypes(); 
		}
                }catch(Exception e){
                    logger.log(Level.INFO,"Caught exception in method "+sourceMethod,e);
                }
                return selectedDeviceTypeList;
		
	}

}
