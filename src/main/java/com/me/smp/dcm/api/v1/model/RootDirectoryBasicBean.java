/*
 * Read-only summary of a root directory: its id, its name, the time it was detected and its total
 * size as text. The bean has no setters, so fillDataFromMap is the only way its fields are set.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.Map;

public class RootDirectoryBasicBean {

    private Long rootDirectoryID;
    private String directoryName;
    private Long detectedTime;
    private String totalSize;

    public Long getRootDirectoryID() {
        return rootDirectoryID;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public Long getDetectedTime() {
        return detectedTime;
    }

    public String getTotalSize() {
        return totalSize;
    }

    /**
     * Only keys present in the map are applied, and a key mapped to null clears its field. Numbers
     * are parsed from their string form, so 42 and "42" both give 42L, while "4.2" throws
     * NumberFormatException.
     */
    public void fillDataFromMap(Map<String, Object> map) {
        if (map.containsKey("rootDirectoryID")) {
            rootDirectoryID = map.get("rootDirectoryID") == null ? null : Long.valueOf(map.get("rootDirectoryID").toString());
        }
        if (map.containsKey("directoryName")) {
            directoryName = map.get("directoryName") == null ? null : map.get("directoryName").toString();
        }
        if (map.containsKey("detectedTime")) {
            detectedTime = map.get("detectedTime") == null ? null : Long.valueOf(map.get("detectedTime").toString());
        }
        if (map.containsKey("totalSize")) {
            totalSize = map.get("totalSize") == null ? null : map.get("totalSize").toString();
        }
    }
}
