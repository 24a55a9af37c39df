// Stand-in for the host's com.me.smp.common.util.METrackJSONFileUtil: usage counters kept in a tracking JSON file.
package com.me.smp.common.util;

public class METrackJSONFileUtil {

    private static METrackJSONFileUtil meTrackJSONFileUtil = null;

    public static METrackJSONFileUtil getInstance() {
        if (meTrackJSONFileUtil == null) {
            meTrackJSONFileUtil = new METrackJSONFileUtil();
        }
        return meTrackJSONFileUtil;
    }

    public Object gettrackingParams(String paramName, String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateJSONParam(String paramName, Object value, String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
