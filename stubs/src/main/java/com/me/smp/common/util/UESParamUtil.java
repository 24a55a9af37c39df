// Stand-in for the host's com.me.smp.common.util.UESParamUtil: reads and deletes UES parameters.
package com.me.smp.common.util;

public class UESParamUtil {

    public static String getUESParameterFromDB(String paramName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void deleteUESParameter(String paramName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
