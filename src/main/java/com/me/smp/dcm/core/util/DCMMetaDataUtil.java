/*
 * Builds per-customer file paths for whitelist, device control policy and settings data under the
 * directory returned by the inherited getClientDataDir, and creates directories through the file
 * access API when asked. The checkAndCreate methods share one pattern: derive the path, create the
 * directory if it is missing, log and swallow any failure, and return the path either way. A
 * caller can therefore get back a path that does not exist. getInstance returns a shared instance
 * built lazily on first use.
 */
package com.me.smp.dcm.core.util;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMMetaDataUtil extends DCMetaDataUtil {

    protected Logger logger = Logger.getLogger(DCMMetaDataUtil.class.getName());
    /**
     * Filled on the first getInstance call and reused afterwards; the class declares no
     * constructor, so other instances can still be built directly.
     */
    public static DCMMetaDataUtil dcmMetaDataUtil =null;

    public static DCMMetaDataUtil getInstance() {
        if (dcmMetaDataUtil == null) {
            dcmMetaDataUtil = new DCMMetaDataUtil();
        }
        return dcmMetaDataUtil;
    }
    /**
     * Only this method creates the whitelist directory; getWhitelistsDirFullPath returns the same
     * path without touching the file system.
     */
    public String checkAndCreateWhielistDir(Long customerID) {
        String metaDataDirStr = getWhitelistsDirFullPath(customerID);
        try {
            if (!ApiFactoryProvider.getFileAccessAPI().isFileExists(metaDataDirStr)) {
                ApiFactoryProvider.getFileAccessAPI().createDirectory(metaDataDirStr);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while creating collection directory ", e);
        }

        return metaDataDirStr;
    }

    /**
     * Creates the policy directory as a side effect, then appends the policy file name, so policy
     * 42 gives <policy dir>/42.json.
     */
    public String getJsonPathForDevicePolicy(Long customerID, Long policyID) {
        return (checkAndCreateDeviceControlPolicyDir(customerID) + File.separator + policyID + ".json");
    }

    public String checkAndCreateDeviceControlPolicyDir(Long customerID) {
        String metaDataDirStr = getClientDataDir(customerID) + File.separator + "devicecontrol-policy";
        try {
            if (!ApiFactoryProvider.getFileAccessAPI().isFileExists(metaDataDirStr)) {
                ApiFactoryProvider.getFileAccessAPI().createDirectory(metaDataDirStr);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while creating domain directory ", e);
        }
        return metaDataDirStr;
    }             
    
    public String getWhitelistsDirFullPath(Long customerID) {
        String metaDataDirStr = getClientDataDir(customerID) + File.separator + "device-whitelists";
        return metaDataDirStr;
    }            
    
    /**
     * Returns a relative path and creates nothing: customer 1 and policy 42 give
     * client-data/1/devicecontrol-policy/42.json when / is the separator.
     */
    public String getJsonMetaPathForDevicePolicy(Long customerID, Long policyID) {
        StringBuffer pathStr = new StringBuffer();
        pathStr.append("client-data");
        pathStr.append(File.separator);
        pathStr.append(customerID);
        pathStr.append(File.separator);
        pathStr.append("devicecontrol-policy");
        pathStr.append(File.separator);
        pathStr.append(policyID);
        pathStr.append(".json");
        return pathStr.toString();
    }

    public String checkAndCreateDeviceSettingDir(Long customerID) {
    	  String metaDataDirStr = getClientDataDir(customerID) + File.separator + "dcm-settings";
          try {
              if (!ApiFactoryProvider.getFileAccessAPI().isFileExists(metaDataDirStr)) {
                  ApiFactoryProvider.getFileAccessAPI().createDirectory(metaDataDirStr);
              }
          } catch (Exception e) {
              logger.log(Level.WARNING, "Exception while creating domain directory ", e);
          }
          return metaDataDirStr;
    }
}
