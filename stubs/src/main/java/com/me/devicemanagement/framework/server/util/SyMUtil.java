// Stand-in for the host's com.me.devicemanagement.framework.server.util.SyMUtil: install folder, server parameters and the persistence handle.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.persistence.Persistence;

import java.util.logging.Logger;

import org.json.JSONObject;

public class SyMUtil {

    protected static Logger logger = Logger.getLogger("SyMLogger");
    private static Persistence persistence = null;

    public static String getInstallationDir() {
        return System.getProperty("dcm.install.dir", "dcm-home");
    }

    public static JSONObject convertStringToJSONObject(String jsonString) {
        return new JSONObject(jsonString);
    }

    public static Persistence getPersistence() {
        if (persistence == null) {
            persistence = new Persistence();
        }
        return persistence;
    }

    public static String getSyMParameter(String paramName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String getSyMParameterFromDB(String paramName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void deleteSyMParameter(String paramName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
