// Stand-in for the host's com.me.smp.common.util.SMPUtil: checks the resource id of a queue item.
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.queue.DCQueueData;

public class SMPUtil {

    private static SMPUtil smpUtil = null;

    public static SMPUtil getInstance() {
        if (smpUtil == null) {
            smpUtil = new SMPUtil();
        }
        return smpUtil;
    }

    public boolean validateQueueResourceID(DCQueueData qData, String jsonKey) {
        throw new UnsupportedOperationException("not written yet");
    }
}
