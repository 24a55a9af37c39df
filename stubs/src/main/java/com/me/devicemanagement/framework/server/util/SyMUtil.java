// Stand-in for the host's com.me.devicemanagement.framework.server.util.SyMUtil: install folder, server parameters (rows of SyMParameter) and the persistence handle.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SyMUtil {

    protected static Logger logger = Logger.getLogger("SyMLogger");
    private static Persistence persistence = null;

    /**
     * Absolute, so that paths built on it are not put under it again by the file access API.
     */
    public static String getInstallationDir() {
        return new File(System.getProperty("dcm.install.dir", "dcm-home")).getAbsolutePath();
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

    /**
     * The value of a server parameter (a row of SyMParameter); null when it is not set or cannot be
     * read.
     */
    public static String getSyMParameter(String paramName) {
        try {
            return (String) getPersistence().get("SyMParameter", paramCriteria(paramName)).getFirstValue("SyMParameter", "PARAM_VALUE");
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read parameter " + paramName, ex);
            return null;
        }
    }

    public static String getSyMParameterFromDB(String paramName) {
        return getSyMParameter(paramName);
    }

    public static void updateSyMParameter(String paramName, String paramValue) {
        try {
            DataObject dataObject = getPersistence().get("SyMParameter", paramCriteria(paramName));
            Row row = dataObject.getFirstRow("SyMParameter");
            if (row == null) {
                row = new Row("SyMParameter");
                row.set("PARAM_NAME", paramName);
                dataObject.addRow(row);
            }
            row.set("PARAM_VALUE", paramValue);
            getPersistence().update(dataObject);
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to store parameter " + paramName, ex);
        }
    }

    public static void deleteSyMParameter(String paramName) {
        try {
            getPersistence().delete(paramCriteria(paramName));
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to delete parameter " + paramName, ex);
        }
    }

    private static Criteria paramCriteria(String paramName) {
        return new Criteria(Column.getColumn("SyMParameter", "PARAM_NAME"), paramName, QueryConstants.EQUAL);
    }
}
