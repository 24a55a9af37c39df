/*
 * Reads one key from dcm-product.conf in the installation's conf/DCM folder and rereads the file
 * on every call. A missing key gives an empty string; a failure to read the file is logged and
 * gives null.
 */
package com.me.smp.dcm.core.util;

import com.me.devicemanagement.framework.server.fileaccess.FileAccessUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;

public class DCMSyMUtil extends SyMUtil {

    public static String getDCMProductProperty(String key) {
        String value = null;
        try {
            String fname = SyMUtil.getInstallationDir() + File.separator + "conf" + File.separator + "DCM" + File.separator + "dcm-product.conf";
            logger.log(Level.FINE, "***********getDCMProductProperty***********" + "fname: " + fname);
            Properties props = FileAccessUtil.readProperties(fname);
            // The empty default makes an absent key come back as "" rather than null.
            value = props.getProperty(key, "");
            if (value == null) {
                value = "";
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Caught exception while getting device product property: " + key, ex);//No I18N
        }
        return value;
    }
}
