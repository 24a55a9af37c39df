/*
 * Scheduled task that regenerates the whitelist JSON file for each whitelist linked to one device
 * instance, then regenerates the customer's whitelist meta JSON. It reads deviceInstanceID and
 * customerID from the scheduler properties, expecting both as Long values. It returns without
 * doing any work when the DCP addon is disabled or either property is missing. Exceptions are
 * logged instead of propagated, and the completion message is logged only when the method does not
 * return early.
 */
package com.me.smp.dcm.core.handler;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;
import com.me.smp.dcm.core.dataprovider.dcm.WhiteListDataProvider;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class WhiteListGenerationTasks implements SchedulerExecutionInterface {

    private Logger logger = Logger.getLogger("DeviceAuditLogger");

    private static String sourceClass = WhiteListGenerationTasks.class.getName();

    @Override
    public void executeTask(Properties props) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********WhiteList File Generation Tasks**************");
        try {
            if (!CustomerInfoUtil.isDCPAddonEnabled()) {
                SyMLogger.info(logger, sourceClass, sourceMethod, "Suspending the daily task as the DCP Addon is Disabled");
                return;
            }
            Set<Long> whiteListIDs = new HashSet<>();
            Long customerID = 0L, deviceInstanceID = 0L;
            Object deviceInstanceObj = props.get("deviceInstanceID");
            Object customerObj = props.get("customerID");
            if (deviceInstanceObj == null) {
                return;
            }
            // Property values are cast directly, so a value that is not a Long throws a
            // ClassCastException, which the catch logs.
            deviceInstanceID = (Long) deviceInstanceObj;
            if (customerObj == null) {
                return;
            }
            customerID = (Long) customerObj;
            // A device instance ID of zero or below skips generation entirely.
            if (deviceInstanceID > 0) {
                whiteListIDs = WhiteListDataProvider.getInstance().getWhiteListIDsFromDIP(deviceInstanceID);
                if (!whiteListIDs.isEmpty()) {
                    logger.info(sourceClass + " : " + sourceMethod + ":: WhiteList IDs:" + whiteListIDs.toString()+ " custID" + customerID + "dipID " + deviceInstanceID);
                    // Modify times are updated for the whole set before any per-whitelist JSON
                    // file is generated.
                    WhiteListDataProvider.getInstance().updateWhiteListModifyTime(whiteListIDs);
                    for (Object whitelistID : whiteListIDs) {
                        DCMBeanProcessService.getInstance().generateWhiteListJSON((Long) whitelistID, customerID);
                    }
                    // The meta JSON is regenerated once per run, after every per-whitelist file,
                    // and only when at least one whitelist was found.
                    DCMBeanProcessService.getInstance().generateWhiteListMetaJSON(customerID);
                }
            }

        } catch (Exception ex) {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Unable to perform daily file audit tasks", ex);
        }
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********File Audit Daily Task Completed**************");
    }
}
