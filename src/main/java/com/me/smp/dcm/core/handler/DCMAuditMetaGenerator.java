/*
 * Scheduled task that, for the customer id found in the task properties, runs four
 * DCMBeanProcessService steps in a fixed order: it loads archive data into a table, then generates
 * the device audit JSON, then the file audit JSON, then the file shadow audit JSON. Any failure
 * stops the remaining steps and is only logged.
 */
package com.me.smp.dcm.core.handler;

import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMAuditMetaGenerator implements SchedulerExecutionInterface{

    private Logger logger = Logger.getLogger("DeviceAuditLogger");
    private static String sourceClass = DCMAuditMetaGenerator.class.getName();

    public void executeTask(Properties props) {
        String sourceMethod = "executeTask";
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********DCM Audit Meta Generation Tasks**************");
        try{
            // A value that is present but not a Long throws ClassCastException here, which the
            // catch below logs.
            Long customerId = (Long) props.get("customerId");
            // With no customer id nothing is generated, but the start and completion lines are
            // still logged.
            if(customerId != null) {
                DCMBeanProcessService.getInstance().loadFileArchiveDataIntoTable(customerId);
                logger.log(Level.FINEST,"Device Audit Setting persisted in DB");
                DCMBeanProcessService.getInstance().generateDeviceAuditJSON(customerId);
                logger.log(Level.INFO,"Device audit settings json generated");
                logger.log(Level.FINEST,"File Audit Setting persisted in DB");
                DCMBeanProcessService.getInstance().generateFileAuditJSON(customerId);
                logger.log(Level.INFO,"File audit settings json generated");
                logger.log(Level.FINEST,"File Shadow Audit Setting persisted in DB");
                DCMBeanProcessService.getInstance().generateFileShadowAuditJSON(customerId);
                logger.log(Level.INFO,"File Shadow Audit settings json generated");
            }
        }catch (Exception ex){
            SyMLogger.error(logger, sourceClass, sourceMethod, "Error generating audit metadata tasks", ex);
        }
        // Logged on every path, including after a failure.
        SyMLogger.info(logger, sourceClass, sourceMethod, "**********Audit metadata generation Task Completed**************");
    }
    
}
