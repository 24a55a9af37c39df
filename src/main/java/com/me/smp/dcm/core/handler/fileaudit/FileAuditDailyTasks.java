/*
 * Runs as a scheduled job that applies file-audit retention for each customer, doing nothing when
 * the DCP add-on is disabled or demo mode is on. Customers and their retention days come from the
 * file-audit settings; when none exist, every customer is handled with
 * DEFAULT_FILE_DAYS_TO_RETAIN. For a customer whose archive is enabled, old file-audit data is
 * archived to the configured path and cleaned up, then old archive files are deleted. For any
 * other customer the old audit data is only deleted. One timestamp taken at the start is the
 * cut-off reference for all customers.
 */
package com.me.smp.dcm.core.handler.fileaudit;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.FileAuditDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IFileAuditDataProvider;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class FileAuditDailyTasks implements SchedulerExecutionInterface {

    private Logger logger = Logger.getLogger("DeviceAuditLogger");
    /**
     * Class name passed to SyMLogger with each message.
     */
    private static String sourceClass = FileAuditDailyTasks.class.getName();

    @Override
    public void executeTask(Properties props) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********File Audit Daily Tasks**************");
        IFileAuditDataProvider fileAuditDataProvider = FileAuditDataProvider.getInstance();
        IArchiveDataProvider archiveDataProvider = ArchiveDataProvider.getInstance();
        Properties fileAuditSettingProps = null;
        try {
            if (!CustomerInfoUtil.isDCPAddonEnabled()) {
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the DCP Addon is Disabled");
                return;
            }
            if(ApiFactoryProvider.getDemoUtilAPI().isDemoMode()){
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the demo mode is enabled");
                return;
            }
            // Captured once so all customers share the same reference time.
            long currentTime = System.currentTimeMillis();
            fileAuditSettingProps = fileAuditDataProvider.getFileAuditSettings();
            // Archive settings are read with the device-control archive module ID, the same one
            // the device audit task uses, so both jobs follow one archive setting per customer.
            HashMap<Long, HashMap<String, Object>> archivecustomerMap = ArchiveDataProvider.getInstance().getArchiveSettings(AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
            // A null or empty settings result falls through to the default-retention loop over all
            // customers.
            if (fileAuditSettingProps != null && fileAuditSettingProps.size() != 0) {
                // Keys are cast to Long and values are parsed as day counts through toString, so a
                // stored 90 keeps 90 days of data.
                for (Object customerID : fileAuditSettingProps.keySet()) {
                    try {
                        // When no customer has archive settings, the size check skips archiving
                        // and only the deletion branch below can run.
                        if (archivecustomerMap.size() > 0 && archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerID))) {
                            HashMap<String, Object> archiveMap = archivecustomerMap.get(customerID);
                            // An exception for one customer is logged, and the customers after it
                            // are still handled.
                            FileAuditReportHandler.getInstance().archiveFileAuditReportAndDBCleanup((Long) customerID, Long.parseLong(fileAuditSettingProps.get(customerID).toString()), currentTime, archiveMap.get("path").toString());
                            // Deletes old archive files only after the new archive is written,
                            // using the same timestamp.
                            FileAuditReportHandler.getInstance().deleteArchivedFiles((Long) customerID, currentTime, archiveMap);
                        }
                        // Evaluated independently of the archive branch; customers without
                        // archiving enabled only have old audit data deleted.
                        if (!archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerID))) {
                            FileAuditReportHandler.getInstance().deleteAuditData((Long) customerID, Long.parseLong(fileAuditSettingProps.get(customerID).toString()), currentTime);
                        }
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file audit tasks for customer " + customerID, ex);
                    }
                }
            } else {                            //No Audit Settings configured

                // Every customer from the customer list is processed with
                // DEFAULT_FILE_DAYS_TO_RETAIN.
                for (Long customerid : CustomerInfoUtil.getInstance().getCustomers()) {
                    try {
                        if (archivecustomerMap.size() > 0 && archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerid))) {
                            HashMap<String, Object> archiveMap = archivecustomerMap.get(customerid);
                            FileAuditReportHandler.getInstance().archiveFileAuditReportAndDBCleanup(customerid, AuditSettingConstants.DEFAULT_FILE_DAYS_TO_RETAIN, currentTime, archiveMap.get("path").toString());
                            FileAuditReportHandler.getInstance().deleteArchivedFiles(customerid, currentTime, archiveMap);
                        }
                        if (!archiveDataProvider.isArchiveEnabled(archivecustomerMap.get(customerid))) {
                            FileAuditReportHandler.getInstance().deleteAuditData(customerid, AuditSettingConstants.DEFAULT_FILE_DAYS_TO_RETAIN, currentTime);
                        }
                    } catch (Exception ex) {
                        SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file audit tasks for customer " + customerid, ex);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure before or around the loops, such as while reading settings, stops the run;
            // the completion message is still logged afterwards.
            SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file audit tasks", ex);
        }
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********File Audit Daily Task Completed**************");
    }
}
