/*
 * Extends the root directory summary with file and folder totals, direct file and folder counts,
 * and the raw maps of its subdirectories and files. All of these are filled from one map through
 * fillDataFromMap.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;
import java.util.Map;

public class RootDirectoryDetailsWrapperBean extends RootDirectoryBasicBean {

    private Long totalFileCount;
    private Long totalFolderCount;
    private Long fileCount;
    private Long folderCount;
    private List<Map<String, Object>> subDirectories;
    private List<Map<String, Object>> files;

    public Long getTotalFileCount() {
        return totalFileCount;
    }

    public Long getTotalFolderCount() {
        return totalFolderCount;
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
        // Unlike the counts, the two lists are replaced on every call, and a missing key sets them
        // to null. The unchecked cast also accepts any list without checking its elements.
        subDirectories = (List<Map<String, Object>>) map.get("subDirectories");
        files = (List<Map<String, Object>>) map.get("files");
        // The parent fills the id, name, detected time and size from the same map, under the same
        // present-key rules.
        super.fillDataFromMap(map);
        if (map.containsKey("totalFileCount")) {
            totalFileCount = map.get("totalFileCount") == null ? null : Long.valueOf(map.get("totalFileCount").toString());
        }
        if (map.containsKey("totalFolderCount")) {
            totalFolderCount = map.get("totalFolderCount") == null ? null : Long.valueOf(map.get("totalFolderCount").toString());
        }
        if (map.containsKey("fileCount")) {
            fileCount = map.get("fileCount") == null ? null : Long.valueOf(map.get("fileCount").toString());
        }
        if (map.containsKey("folderCount")) {
            folderCount = map.get("folderCount") == null ? null : Long.valueOf(map.get("folderCount").toString());
        }
    }
}
