// Stand-in for the host's com.me.dc.server.factory.smp.SMPAPIFactoryProvider: gives the registered device control API.
package com.me.dc.server.factory.smp;

public class SMPAPIFactoryProvider {

    public static DCMAPIFactory getDCMAPI() {
        throw new UnsupportedOperationException("not written yet");
    }
}
