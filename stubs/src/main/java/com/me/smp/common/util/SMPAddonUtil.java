// Stand-in for the host's com.me.smp.common.util.SMPAddonUtil: regenerates the add-on metadata files of a customer.
package com.me.smp.common.util;

public class SMPAddonUtil {

    private static SMPAddonUtil smpAddonUtil = null;

    public static SMPAddonUtil getInstance() {
        if (smpAddonUtil == null) {
            smpAddonUtil = new SMPAddonUtil();
        }
        return smpAddonUtil;
    }

    public boolean updatedDSMetaDataFiles(Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
