/*
 * Runs the daily file shadow audit housekeeping as a scheduler task. It stops early when the DCP
 * addon is disabled or demo mode is on, then loads per-customer retention settings and archive
 * settings. For each customer with archiving enabled it archives and deletes old audit data, then
 * it cleans up old audit reports. One timestamp is shared by every customer in a run, and a
 * failure for one customer is logged without stopping the others.
 */
package com.me.smp.dcm.core.handler.fileshadow;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.FileShadowConfigDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IFileShadowConfigDataProvider;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class FileShadowDailyTasks implements SchedulerExecutionInterface {

    /**
     * Output goes to the shared "FSAuditLogger" logger rather than a per-class logger.
     */
    private Logger logger = Logger.getLogger("FSAuditLogger");
    private static String sourceClass = FileShadowDailyTasks.class.getName();

    public void executeTask(Properties props) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********File Shadow Audit Daily Tasks**************");
        IFileShadowConfigDataProvider fileShadowConfigDataProvider = FileShadowConfigDataProvider.getInstance();
        IArchiveDataProvider archiveDataProvider = ArchiveDataProvider.getInstance();
        try {
			if (!CustomerInfoUtil.isDCPAddonEnabled()) {
				SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the DCP Addon is Disabled");
				return;
			}
			if (ApiFactoryProvider.getDemoUtilAPI().isDemoMode()) {
				SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the demo mode is enabled");
				return;
			}
			// Taken once so every customer's age cutoff is measured from the same instant, however
			// long the loop runs.
			long currentTime = System.currentTimeMillis();
            Properties fileShadowAuditSettingProps = fileShadowConfigDataProvider.getFileShadowAuditSettings();
            HashMap<Long, HashMap<String, Object>> archivecustomerMap = ArchiveDataProvider.getInstance().getArchiveSettings(AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
            // Without stored retention settings, every customer is handled with the default retention periods
            if (fileShadowAuditSettingProps == null || fileShadowAuditSettingProps.size() == 0) {
                for (Long customerid : CustomerInfoUtil.getInstance().getCustomers()) {
                    try {
                        // The size check skips the archive lookup entirely when no archive
                        // settings exist, so such customers only get the cleanup below. Archiving
                        // uses DEFAULT_FILE_DAYS_TO_RETAIN, a different constant from the
                        // DEFAULT_DAYS_TO_RETAIN used for cleanup.
                        if ((archivecustomerMap.size() > 0) && (archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerid)))) {
                            HashMap<String, Object> archiveMap=archivecustomerMap.get(customerid);
                            // If the archive settings have no "path" entry, toString throws here;
                            // the catch below logs it and this customer's cleanup at the end of
                            // the block is skipped as well.
                            FileShadowAuditHandler.getInstance().archiveFileShadowAuditReportAndDBCleanup(customerid, AuditSettingConstants.DEFAULT_FILE_DAYS_TO_RETAIN, currentTime,archiveMap.get("path").toString());
                            FileShadowAuditHandler.getInstance().deleteArchivedFiles(customerid, currentTime, archiveMap);      
                        }
                        // Runs for every customer whether or not archiving is enabled, unless an
                        // earlier step in this block threw.
                        FileShadowAuditHandler.getInstance().cleanupFileShadowAuditReport(customerid, AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN, currentTime);
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file shadow audit tasks for customer " + customerid, ex);
                    }
                }
            } else {
                // Only customers that have a stored setting are processed in this branch; the keys
                // are cast to Long below, so a key of another type fails for that customer alone.
                for (Object customerID : fileShadowAuditSettingProps.keySet()) {
                    try {
                        if ((archivecustomerMap.size() > 0) && (archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerID)))) {
                            HashMap<String, Object> archiveMap=archivecustomerMap.get((Long)customerID);
                            // The stored value is parsed from its string form, so "30" gives 30; a
                            // non-numeric value throws NumberFormatException, which is caught per
                            // customer.
                            FileShadowAuditHandler.getInstance().archiveFileShadowAuditReportAndDBCleanup((Long) customerID, Long.parseLong(fileShadowAuditSettingProps.get(customerID).toString()), currentTime,archiveMap.get("path").toString());
                            FileShadowAuditHandler.getInstance().deleteArchivedFiles((Long)customerID, currentTime, archiveMap);      
                        }
                        FileShadowAuditHandler.getInstance().cleanupFileShadowAuditReport((Long) customerID, Long.parseLong(fileShadowAuditSettingProps.get(customerID).toString()), currentTime);
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file shadow audit tasks for customer " + customerID, ex);
                    }
                }
            }
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file shadow audit tasks", ex);
        }
        // Logged after both success and the outer failure, but not after the early returns above.
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********File Shadow Audit Daily Task Completed**************");
    }
}
