// Stand-in for the host's com.me.smp.common.util.SMPUtil: an item an agent posted may name only its own computer:
// where its JSON body holds the key, the value must be the posting computer's resource id.
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.queue.DCQueueData;

import org.json.JSONException;
import org.json.JSONObject;

public class SMPUtil {

    private static SMPUtil smpUtil = null;

    public static SMPUtil getInstance() {
        if (smpUtil == null) {
            smpUtil = new SMPUtil();
        }
        return smpUtil;
    }

    public boolean validateQueueResourceID(DCQueueData qData, String jsonKey) {
        if (!qData.isAgentQueue) {
            return true;
        }
        JSONObject body;
        try {
            body = qData.queueData instanceof JSONObject ? (JSONObject) qData.queueData : new JSONObject(String.valueOf(qData.queueData));
        } catch (JSONException ex) {
            return true;
        }
        return !body.has(jsonKey) || body.get(jsonKey).toString().equals(String.valueOf(qData.resourceId));
    }
}
