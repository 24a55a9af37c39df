/*
 * Handles DCM queue entries. It picks the key that holds the resource ID from the queue data type,
 * stops if the ID does not validate, and passes the string payload with the customer ID to the
 * device audit, file audit, content discovery, file shadow or device scan handler for that type.
 * Types with no case pass through with only the entry and exit log lines. Exceptions are logged as
 * warnings and not rethrown.
 */
package com.me.smp.dcm.core.handler;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.util.SMPUtil;
import com.me.smp.dcm.core.handler.contentdiscovery.ContentDiscoveryHandler;
import com.me.smp.dcm.core.handler.deviceaudit.DeviceAuditReportHandler;
import com.me.smp.dcm.core.handler.fileaudit.FileAuditReportHandler;
import com.me.smp.dcm.core.handler.fileshadow.FileShadowAuditHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DCMDataProcessor extends DCQueueDataProcessor {

    public void processData(final DCQueueData dcQueueData) {
        try {
            if (logger == null) {
                logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
            }
            logger.log(Level.INFO, "Entering to DCM Queue ProcessData");

            if (qData == null) {
                qData = dcQueueData;
            }
            int dataType = qData.queueDataType;
            // File audit (7) and file shadow audit (11) data carry the resource ID under "RID"
            String jsonKey = ((dataType == 7) || (dataType == 11))?"RID": "RESOURCE_ID";
            // An invalid resource ID ends processing without calling any handler.
            if(!SMPUtil.getInstance().validateQueueResourceID(qData,jsonKey)){
                return;
            }
            logger.log(Level.FINEST, "Queue Data Type is : " + dataType);
            Long customerID = qData.customerID;
            // The payload must be a String; any other type throws here, and the catch below logs
            // it.
            String strqData = (String) qData.queueData;
            logger.log(Level.FINE, "Device Audit Report : \n" + strqData);

            // Types 2, 3, 7, 8, 10, 11 and 13 each map to exactly one handler call.
            switch (dataType) {
                case 2: {
                    DeviceAuditReportHandler.getInstance().processDeviceAudit(strqData, customerID);
                    logger.log(Level.INFO, "Device audit summary detail processing completed.");
                    break;
                }
                case 3: {
                    DeviceAuditReportHandler.getInstance().sendBlockedDeviceMail(strqData, customerID);
                    logger.log(Level.INFO, "Device audit summary detail processing completed.");
                    break;
                }
                case 7: {
                    FileAuditReportHandler.getInstance().loadFileAuditReportIntoTable(strqData, customerID);
                    logger.log(Level.INFO, "File audit summary report processing completed.");
                    break;
                }
                case 8: {
                    // Content discovery gets qData.zaaid instead of the customer ID.
                    final String computerName = qData.zaaid;
                    ContentDiscoveryHandler.getInstance().loadDiscoveredFileContent(strqData, computerName);
                    logger.log(Level.INFO, "Content discovery detail processing completed.");
                    break;
                }
                case 13: {
                    DeviceAuditReportHandler.getInstance().loadDeviceAuditReport(strqData, customerID);
                    logger.log(Level.INFO, "Device audit new summary detail processing completed.");
                    break;
                }
                case 11:
                    FileShadowAuditHandler.getInstance().loadFileShadowAuditDataIntoTable(strqData,customerID);
                    logger.log(Level.INFO, "FileShadow audit processing completed.");
                    break;
                case 10: {
                    DeviceAuditReportHandler.getInstance().loadDeviceScanReportIntoTable(strqData,customerID);
                    logger.log(Level.INFO, "Device scan summary detail processing completed.");
                    break;
                }
            }
            logger.log(Level.INFO, "Exiting from ProcessData");
        } catch (final Exception ex) {
            logger.log(Level.WARNING, "DCM processData Exception", ex);
        }
    }

    /**
     * Logs the RESOURCE_ID from the payload when the JSON has one, then always logs the raw queue
     * data.
     */
    public void processSecurityValidationFailure(DCQueueData qData) {
        String queueData = (String) qData.queueData;
        if (queueData != null) {
            JSONObject jsonObject = SyMUtil.convertStringToJSONObject(queueData);
            if (jsonObject.has("RESOURCE_ID")) {
                Long resourceID = jsonObject.getLong("RESOURCE_ID");
                logger.log(Level.SEVERE, "Error response from DCM Queue ProcessData: {0}", resourceID);
            }
        }
        logger.log(Level.SEVERE, "Error response from DCM Queue ProcessData: {0}", qData.queueData);
    }
}
