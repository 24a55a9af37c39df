// Stand-in for the host's com.me.smp.common.collections.SMPMetaDataUtilCore: the client data folders.
package com.me.smp.common.collections;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class SMPMetaDataUtilCore {

    private static SMPMetaDataUtilCore smpMetaDataUtilCore = null;

    public static SMPMetaDataUtilCore getInstance() {
        if (smpMetaDataUtilCore == null) {
            smpMetaDataUtilCore = new SMPMetaDataUtilCore();
        }
        return smpMetaDataUtilCore;
    }

    /**
     * The install folder, which holds client-data.
     */
    public String getClientDataParentDir() {
        return SyMUtil.getInstallationDir();
    }

    public String getClientDataDir(Long customerID) {
        return DCMetaDataUtil.getInstance().getClientDataDir(customerID);
    }
}
