// Stand-in for the host's com.me.smp.common.util.SMPJsonUtil: turns Properties into a JSON object.
package com.me.smp.common.util;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class SMPJsonUtil {

    private static SMPJsonUtil smpJsonUtil = null;

    public static SMPJsonUtil getInstance() {
        if (smpJsonUtil == null) {
            smpJsonUtil = new SMPJsonUtil();
        }
        return smpJsonUtil;
    }

    // Each key becomes a JSON key with its value; null or empty Properties give null.
    public JSONObject getJsonObjectFromProperties(Properties properties) {
        if (properties == null || properties.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            jsonObject.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return jsonObject;
    }
}
