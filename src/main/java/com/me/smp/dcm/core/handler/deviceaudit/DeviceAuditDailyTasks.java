/*
 * Runs as a scheduled job that applies device-audit retention for each customer, doing nothing
 * when the DCP add-on is disabled or demo mode is on. Customers and their retention days come from
 * the device-audit settings; when none exist, every customer is handled with
 * DEFAULT_DAYS_TO_RETAIN. For a customer whose archive is enabled, old report data is archived to
 * the configured path and cleaned from the database, then old archive files are deleted. For any
 * other customer the old data is only cleaned from the database. One timestamp taken at the start
 * is the cut-off reference for all customers.
 */
package com.me.smp.dcm.core.handler.deviceaudit;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.DeviceAuditDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IDeviceAuditDataProvider;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class DeviceAuditDailyTasks implements SchedulerExecutionInterface {

    private Logger logger = Logger.getLogger("DeviceAuditLogger");
    /**
     * Class name passed to SyMLogger with each message.
     */
    private static String sourceClass = DeviceAuditDailyTasks.class.getName();

    @Override
    public void executeTask(Properties properties) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********Device Audit Daily Tasks**************");
        IDeviceAuditDataProvider deviceAuditDataProvider = DeviceAuditDataProvider.getInstance();
        IArchiveDataProvider archiveDataProvider = ArchiveDataProvider.getInstance();
        Properties deviceAuditSettingProps = null;
        try {
            if (!CustomerInfoUtil.isDCPAddonEnabled()) {
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the DCP Addon is Disabled");
                return;
            }
            if(ApiFactoryProvider.getDemoUtilAPI().isDemoMode()){
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the demo mode is enabled");
                return;
            }
            // Taken once so every customer is measured against the same moment, even when the loop
            // runs long.
            long currentTime = System.currentTimeMillis();
            deviceAuditSettingProps = deviceAuditDataProvider.getDeviceAuditSettings();
            // Archive settings map each customer ID to its archive options, including the "path"
            // used below.
            HashMap<Long, HashMap<String, Object>> archivecustomerMap = ArchiveDataProvider.getInstance().getArchiveSettings(AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
            // An empty or absent settings result switches to the default-retention loop over all
            // customers.
            if (deviceAuditSettingProps != null && deviceAuditSettingProps.size() != 0) {
                // Each key is cast to Long and its value is parsed as a day count through
                // toString, so a value of 30 or "30" both give 30 days.
                for (Object customerID : deviceAuditSettingProps.keySet()) {
                    try {
                        // The size check skips the archive branch when no customer has archive
                        // settings at all.
                        if (archivecustomerMap.size() > 0 && archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerID))) {
                            HashMap<String, Object> archiveMap = archivecustomerMap.get(customerID);
                            // An exception for one customer is logged, and the customers after it
                            // are still handled.
                            DeviceAuditReportHandler.getInstance().archiveDeviceAuditReportAndDBCleanup((Long) customerID, Long.parseLong(deviceAuditSettingProps.get(customerID).toString()), currentTime, archiveMap.get("path").toString());
                            // Runs after archiving, using the same timestamp and archive options
                            // to remove old archive files.
                            DeviceAuditReportHandler.getInstance().deleteArchivedFiles((Long) customerID, currentTime, archiveMap);
                        }
                        // Checked separately from the archive branch, so a customer without
                        // archiving enabled gets only the database cleanup.
                        if (!archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerID))) {
                            DeviceAuditReportHandler.getInstance().deviceAuditReportDBCleanup((Long) customerID, Long.parseLong(deviceAuditSettingProps.get(customerID).toString()), currentTime);
                        }
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily device audit tasks for customer " + customerID, ex);
                    }
                }
            } else {                            //No Audit Settings configured
                // Same steps as above, but each customer from the customer list is kept for
                // DEFAULT_DAYS_TO_RETAIN days.
                for (Long customerid : CustomerInfoUtil.getInstance().getCustomers()) {
                    try {
                        if (archivecustomerMap.size() > 0 && archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerid))) {
                            HashMap<String, Object> archiveMap = archivecustomerMap.get(customerid);
                            DeviceAuditReportHandler.getInstance().archiveDeviceAuditReportAndDBCleanup(customerid, AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN, currentTime, archiveMap.get("path").toString());
                            DeviceAuditReportHandler.getInstance().deleteArchivedFiles(customerid, currentTime, archiveMap);
                        }
                        if (!archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerid))) {
                            DeviceAuditReportHandler.getInstance().deviceAuditReportDBCleanup(customerid, AuditSettingConstants.DEFAULT_DAYS_TO_RETAIN, currentTime);
                        }
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily device audit tasks for customer " + customerid, ex);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure outside the per-customer steps, such as while reading settings, ends all
            // processing, yet the completion line below is still logged.
            SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily device audit tasks", ex);
        }
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********Device Audit Daily Task Completed**************");
    }
}
