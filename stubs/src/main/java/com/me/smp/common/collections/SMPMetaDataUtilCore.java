// Stand-in for the host's com.me.smp.common.collections.SMPMetaDataUtilCore: the client data folders.
package com.me.smp.common.collections;

public class SMPMetaDataUtilCore {

    private static SMPMetaDataUtilCore smpMetaDataUtilCore = null;

    public static SMPMetaDataUtilCore getInstance() {
        if (smpMetaDataUtilCore == null) {
            smpMetaDataUtilCore = new SMPMetaDataUtilCore();
        }
        return smpMetaDataUtilCore;
    }

    public String getClientDataParentDir() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getClientDataDir(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
