/*
 * Runs as a scheduled task that purges trashed policies and whitelist entries through
 * TrashCleanupHandler. It first skips the run when the DCP addon is disabled or demo mode is on.
 * It then reads a per-customer retention map and calls both cleanups for each customer with that
 * customer's day count. With an empty map it calls both once with 0 for customer and days, which
 * the handler reads as every customer with its default window. An exception ends the run with an
 * error log, but the completion line is still logged.
 */
package com.me.smp.dcm.core.handler.trash;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.collections.SMPPolicyDataProvider;

import java.util.Properties;
import java.util.logging.Logger;

public class TrashCleanupDailyTasks implements SchedulerExecutionInterface {

    private Logger logger = Logger.getLogger("DCMLogger");
    private static String sourceClass = TrashCleanupDailyTasks.class.getName();

    @Override
    public void executeTask(Properties props) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********Trash Cleanup Daily Tasks**************");
        try {
            if (!CustomerInfoUtil.isDCPAddonEnabled()) {
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the DCP Addon is Disabled");
                return;
            } else if (ApiFactoryProvider.getDemoUtilAPI().isDemoMode()) {
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the demo mode is enabled");
                return;
            }
            Properties trashScheduleProps = SMPPolicyDataProvider.getInstance().getTrashSchedule();
            if (trashScheduleProps.size() > 0) {
                for (Object customerID : trashScheduleProps.keySet()) {
                    // Keys and values are cast to Long, so the map must hold Long customer IDs
                    // mapped to Long day counts; a failed cast jumps to the catch and the
                    // remaining customers are skipped for this run.
                    TrashCleanupHandler.getInstance().cleanupTrashedPolicy((Long) customerID, (Long) trashScheduleProps.get(customerID));
                    TrashCleanupHandler.getInstance().cleanupTrashedWhiteList((Long) customerID, (Long) trashScheduleProps.get(customerID));
                }
            } else {
                TrashCleanupHandler.getInstance().cleanupTrashedPolicy(0L, 0L);
                TrashCleanupHandler.getInstance().cleanupTrashedWhiteList(0L, 0L);
            }
        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily Trash Cleanup  tasks", ex);
        }
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********Trash Cleanup  Daily Task Completed**************");
    }

}
