/*
 * Consumes DCM status queue entries and routes each one, by its data type, to the
 * DCMStatusUpdateHandler method that adds, updates or deletes computer or computer-user policy
 * details. The entry's payload is passed on as a String. Entries that fail the RESOURCE_ID check
 * are dropped, and any exception is logged as a warning rather than rethrown.
 */
package com.me.smp.dcm.core.service;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor;
import com.me.smp.common.util.SMPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMStatusUpdateProcessor extends DCQueueDataProcessor {

    @Override
    public void processData(DCQueueData dcQueueData) {
        try {
            if (logger == null) {
                logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
            }
            logger.log(Level.INFO, "Entering to DCM Status Queue ProcessData");
            // qData and logger are inherited fields; qData is taken from the argument only while
            // still null, so a value it already holds takes precedence over dcQueueData.
            if (qData == null) {
                qData = dcQueueData;
            }
            final int dataType = qData.queueDataType;
            if (!SMPUtil.getInstance().validateQueueResourceID(qData, "RESOURCE_ID")) {
                return;
            }

            logger.log(Level.FINEST, "Queue Data Type is : " + dataType);
            switch (dataType) {
                case 101:
                    DCMStatusUpdateHandler.getInstance().addOrUpdateComputerPolicyDetails((String) qData.queueData);
                    break;
                case 102:
                    DCMStatusUpdateHandler.getInstance().addOrUpdateComputerUserPolicyDetails((String) qData.queueData);
                    break;
                case 103:
                    DCMStatusUpdateHandler.getInstance().deleteComputerPolicyDetails((String) qData.queueData);
                    break;
                case 104:
                    DCMStatusUpdateHandler.getInstance().deleteComputerUserPolicyDetails((String) qData.queueData);
                    break;
                // Unknown data types are ignored without any log entry.
                default:
                    break;
            }
            logger.log(Level.INFO, "Exiting from DCM Status Queue ProcessData");
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Exception Caught while processing DCM Status Queue.", ex);
        }
    }
}
