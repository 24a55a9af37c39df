/*
 * Read-only details of one subdirectory: its own id, the ids of its root and parent directories,
 * its name, its file and folder counts, and the raw maps of its child directories and files. Its
 * fields are set only through fillDataFromMap.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;
import java.util.Map;

public class SubDirectoryDetailsWrapperBean {

    private Long subDirectoryID;
    private Long rootDirectoryID;
    private Long parentDirectoryID;
    private String subDirectoryName;
    private Long fileCount;
    private Long folderCount;
    private List<Map<String, Object>> subDirectories;
    private List<Map<String, Object>> files;

    public Long getSubDirectoryID() {
        return subDirectoryID;
    }

    public Long getRootDirectoryID() {
        return rootDirectoryID;
    }

    public Long getParentDirectoryID() {
        return parentDirectoryID;
    }

    public String getSubDirectoryName() {
        return subDirectoryName;
    }

    public Long getFileCount() {
        return fileCount;
    }

    public Long getFolderCount() {
        return folderCount;
    }

    public List<Map<String, Object>> getSubDirectories() {
        return subDirectories;
    }

    public List<Map<String, Object>> getFiles() {
        return files;
    }

    @SuppressWarnings("unchecked")
    public void fillDataFromMap(Map<String, Object> map) {
        // Both lists are replaced on every call, set to null when the key is absent, and taken
        // without any check of their elements.
        subDirectories = (List<Map<String, Object>>) map.get("subDirectories");
        files = (List<Map<String, Object>>) map.get("files");
        // Each scalar field changes only when the map holds its key, and a null value clears it.
        // Ids and counts are parsed with Long.valueOf from the value's string form, so 7 or "7"
        // gives 7L, while "seven" throws NumberFormatException.
        if (map.containsKey("subDirectoryID")) {
            subDirectoryID = map.get("subDirectoryID") == null ? null : Long.valueOf(map.get("subDirectoryID").toString());
        }
        if (map.containsKey("rootDirectoryID")) {
            rootDirectoryID = map.get("rootDirectoryID") == null ? null : Long.valueOf(map.get("rootDirectoryID").toString());
        }
        if (map.containsKey("parentDirectoryID")) {
            parentDirectoryID = map.get("parentDirectoryID") == null ? null : Long.valueOf(map.get("parentDirectoryID").toString());
        }
        if (map.containsKey("subDirectoryName")) {
            subDirectoryName = map.get("subDirectoryName") == null ? null : map.get("subDirectoryName").toString();
        }
        if (map.containsKey("fileCount")) {
            fileCount = map.get("fileCount") == null ? null : Long.valueOf(map.get("fileCount").toString());
        }
        if (map.containsKey("folderCount")) {
            folderCount = map.get("folderCount") == null ? null : Long.valueOf(map.get("folderCount").toString());
        }
    }
}
