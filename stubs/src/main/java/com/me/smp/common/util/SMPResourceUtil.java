// Stand-in for the host's com.me.smp.common.util.SMPResourceUtil: the resource type a set of targets shares.
package com.me.smp.common.util;

import com.me.dc.common.api.utils.DCAPIException;

import java.util.List;

public class SMPResourceUtil {

    private static SMPResourceUtil smpResourceUtil = null;

    public static SMPResourceUtil getInstance() {
        if (smpResourceUtil == null) {
            smpResourceUtil = new SMPResourceUtil();
        }
        return smpResourceUtil;
    }

    public int getTargetResourceType(List<Long> resourceIds) throws DCAPIException {
        throw new UnsupportedOperationException("not written yet");
    }
}
