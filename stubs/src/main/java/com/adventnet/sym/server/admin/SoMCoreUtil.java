// Stand-in for the host's com.adventnet.sym.server.admin.SoMCoreUtil: finds the resource id of a managed computer.
package com.adventnet.sym.server.admin;

import com.me.dc.som.core.Computer;

public class SoMCoreUtil {

    private static SoMCoreUtil soMCoreUtil = null;

    public static SoMCoreUtil getInstance() {
        if (soMCoreUtil == null) {
            soMCoreUtil = new SoMCoreUtil();
        }
        return soMCoreUtil;
    }

    public Long getManagedCompResourceId(Computer computer) {
        throw new UnsupportedOperationException("not written yet");
    }
}
