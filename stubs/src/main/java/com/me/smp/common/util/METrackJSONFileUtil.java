// Stand-in for the host's com.me.smp.common.util.METrackJSONFileUtil: usage counters kept in a tracking JSON file
// (metracking/<file name, me-tracking.json when none> under the install folder).
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.factory.FileAccessAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;

public class METrackJSONFileUtil {

    private static METrackJSONFileUtil meTrackJSONFileUtil = null;

    public static METrackJSONFileUtil getInstance() {
        if (meTrackJSONFileUtil == null) {
            meTrackJSONFileUtil = new METrackJSONFileUtil();
        }
        return meTrackJSONFileUtil;
    }

    /**
     * The stored value, whole numbers as Long; null when absent.
     */
    public Object gettrackingParams(String paramName, String fileName) {
        Object value = read(fileName).opt(paramName);
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    public void updateJSONParam(String paramName, Object value, String fileName) {
        JSONObject params = read(fileName).put(paramName, value);
        ApiFactoryProvider.getFileAccessAPI().writeFile(path(fileName), params.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject read(String fileName) {
        FileAccessAPI files = ApiFactoryProvider.getFileAccessAPI();
        if (!files.isFileExists(path(fileName))) {
            return new JSONObject();
        }
        try (InputStream stream = files.readFile(path(fileName))) {
            return new JSONObject(new JSONTokener(stream));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static String path(String fileName) {
        return "metracking/" + (fileName == null ? "me-tracking.json" : fileName);
    }
}
