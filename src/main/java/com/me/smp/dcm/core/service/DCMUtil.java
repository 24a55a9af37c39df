/*
 * Writes DCM settings to files in the client data area, either as XML converted from a DataObject
 * or as JSON built from Properties. Both methods resolve the target file against the client data
 * parent directory and make sure the customer's dcm-settings directory exists before writing. The
 * XML method rethrows failures as a SyMException with code 1001, whereas the JSON method only logs
 * them.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.collections.SMPMetaDataUtilCore;
import com.me.smp.common.util.SMPJsonUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DCMUtil {

    private static DCMUtil dcmUtil = null;
    private static Logger logger = Logger.getLogger("DCMLogger");

    public static DCMUtil getInstance() {
        if (dcmUtil == null) {
            dcmUtil = new DCMUtil();
        }
        return dcmUtil;
    }

    public void generateDCMXML(DataObject dcmSettingsDO, String xmlFilePath, Long customerID, String rootName) throws Exception {
        logger.log(Level.FINE, "DATA OBJECT\t:\t {0} \n File path\t:\t {1}", new Object[]{dcmSettingsDO, xmlFilePath});

        OutputStream os = null;
        try {
            // The file path is resolved against the client data parent directory, while the
            // directory ensured below is built from the customer ID, so the two are computed
            // independently.
            String serverXMLPath = SMPMetaDataUtilCore.getInstance().getClientDataParentDir() + File.separator + xmlFilePath;
            String serverXMLDir = SMPMetaDataUtilCore.getInstance().getClientDataDir(customerID) + File.separator + "dcm-settings";

            boolean exists = ApiFactoryProvider.getFileAccessAPI().isFileExists(serverXMLDir);
            if (!exists) {
                // A failed createDirectory is not treated as an error here; the write below is
                // still attempted and any failure from it lands in the catch.
                boolean success = ApiFactoryProvider.getFileAccessAPI().createDirectory(serverXMLDir);
                if (success) {
                    logger.log(Level.INFO, "{0} - Directory created.", serverXMLDir.replace("\\", "\\\\"));
                }
            }
            os = ApiFactoryProvider.getFileAccessAPI().writeFile(serverXMLPath);
            Do2XmlConverter.transform(dcmSettingsDO, os, rootName, true);
            logger.log(Level.INFO, "{0} - File created.", serverXMLPath.replace("\\", "\\\\"));
        } catch (Exception exp) {
            logger.log(Level.WARNING, "Exception creating xml file under webapps...", exp);
            throw new SyMException(1001, exp);
        } finally {
            // Closing in finally releases the stream on both success and failure; a close error is
            // only logged, so it cannot replace the SyMException being thrown.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Exception while closing streams ", e);

                }

            }
        }
    }

    public void generateDCMJSON(Long customerID, Properties properties, String jsonFilePath, String rootName) {
        String dcmSettingsDir = null;
        String dcmFullFilePath = null;
        JSONObject jsonObject = null;
        try {
            dcmFullFilePath = SMPMetaDataUtilCore.getInstance().getClientDataParentDir() + File.separator + jsonFilePath;
            dcmSettingsDir = SMPMetaDataUtilCore.getInstance().getClientDataDir(customerID) + File.separator + "dcm-settings";
            boolean exists = ApiFactoryProvider.getFileAccessAPI().isFileExists(dcmSettingsDir);
            if (!exists) {
                boolean success = ApiFactoryProvider.getFileAccessAPI().createDirectory(dcmSettingsDir);
                if (success) {
                    logger.log(Level.INFO, "{0} - Directory created.", dcmSettingsDir.replace("\\", "\\\\"));
                }
            }
            jsonObject = SMPJsonUtil.getInstance().getJsonObjectFromProperties(properties);
            // A null JSON object leaves any existing file untouched.
            if (jsonObject != null) {
                logger.log(Level.INFO, "Json Data : {0}", jsonObject.toString());
                // getBytes uses the platform default charset.
                ApiFactoryProvider.getFileAccessAPI().writeFile(dcmFullFilePath, jsonObject.toString().getBytes());
            } else {
                logger.log(Level.WARNING, "Since Json data is empty, we are not updating the file.");
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Exception while while creating the DCM JSON file ", ex);
        }
    }
}
