// Stand-in for the host's com.me.devicemanagement.framework.server.util.SoMADUtil: domain lookups of the computer inventory.
package com.me.devicemanagement.framework.server.util;

public class SoMADUtil {

    private static SoMADUtil soMADUtil = null;

    public static SoMADUtil getInstance() {
        if (soMADUtil == null) {
            soMADUtil = new SoMADUtil();
        }
        return soMADUtil;
    }

    public Long getResourceIDForDomain(String domainName, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getUniqueIDStatus(Long customerId) {
        // This server tells computers apart by name and domain alone.
        return false;
    }
}
