/*
 * Routes a queued temporary-access request to a handler method by its numeric data type, passing
 * the queued payload as a string and returning a string result, or null when nothing is produced.
 * Any exception from the handlers is logged and rethrown wrapped in a RuntimeException, so callers
 * see failures rather than a null result.
 */
package com.me.smp.dcm.core.handler;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.smp.common.util.SMPUtil;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;
import com.me.smp.dcm.core.handler.temporaryaccess.TemporaryAccessHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TADataProcessor {

    private static Logger logger = Logger.getLogger("SMPAPILogger");

    public String processData(DCQueueData dcQueueData) {
        String result = null;
        logger.log(Level.INFO, "Going to process temporary access report.");
        try {
            int dataType = dcQueueData.queueDataType;
            // Queue data whose resource_id does not validate is dropped with a null result before
            // the payload is even cast.
            if (!SMPUtil.getInstance().validateQueueResourceID(dcQueueData, "resource_id")) {
                return result;
            }
            // The payload is cast to String, so non-string queue data throws a ClassCastException,
            // which the catch below wraps.
            String dataString = (String) dcQueueData.queueData;
            switch (dataType) {
                case 1:
                    logger.log(Level.INFO, "Going to get access key for the temporary access id.");
                    result = TemporaryAccessHandler.getInstance().getTemporaryAccessKey(dataString);
                    break;
                case 2:
                    logger.log(Level.INFO, "Going to generate temporary access key for the provided data.");
                    // A positive count from the handler becomes the string "true"; zero or a
                    // negative count becomes "false".
                    result = (TemporaryAccessHandler.getInstance().addTemporaryAccessRequest(dataString) > 0) ? "true" : "false";
                    break;
                case 3:
                    logger.log(Level.INFO, "Get Decrypted Json");
                    // The key looked up for the payload goes straight into decryption, so type 3
                    // returns the decrypted JSON rather than the key itself.
                    result = DCMBeanProcessService.getInstance().decryptJsonData(TemporaryAccessHandler.getInstance().getTemporaryAccessKey(dataString));
                    break;
                case 4:
                    // Temporary access request raised from the agent
                    result = (TemporaryAccessHandler.getInstance().addTemporaryAccessAgentRequest(dataString) > 0) ? "true" : "false";
                    break;
                case 5:
                    logger.log(Level.INFO, "Going to process temporary access status.");
                    result = TemporaryAccessHandler.getInstance().updateTAStatus(dataString);
                // Data types outside 1 to 5 leave the result null.
                default:
                    break;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while processing file audit report");
            throw new RuntimeException(ex);
        }
        return result;
    }
}
