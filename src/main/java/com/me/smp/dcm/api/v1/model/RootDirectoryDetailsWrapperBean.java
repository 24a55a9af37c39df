package com.me.smp.dcm.api.v1.model;

import java.util.List;
import java.util.Map;

public class RootDirectoryDetailsWrapperBean {

    private Long rootDirectoryID;
    private String directoryName;
    private Long detectedTime;
    private String totalSize;
    private Long totalFileCount;
    private Long totalFolderCount;
    private Long fileCount;
    private Long folderCount;
    private List<Map<String, Object>> subDirectories;
    private List<Map<String, Object>> files;

    public Long getRootDirectoryID() {
        return rootDirectoryID;
    }

    public void setRootDirectoryID(Long rootDirectoryID) {
        this.rootDirectoryID = rootDirectoryID;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public Long getDetectedTime() {
        return detectedTime;
    }

    public void setDetectedTime(Long detectedTime) {
        this.detectedTime = detectedTime;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public Long getTotalFileCount() {
        return totalFileCount;
    }

    public void setTotalFileCount(Long totalFileCount) {
        this.totalFileCount = totalFileCount;
    }

    public Long getTotalFolderCount() {
        return totalFolderCount;
    }

    public void setTotalFolderCount(Long totalFolderCount) {
        this.totalFolderCount = totalFolderCount;
    }

    public Long getFileCount() {
        return fileCount;
    }

    public void setFileCount(Long fileCount) {
        this.fileCount = fileCount;
    }

    public Long getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(Long folderCount) {
        this.folderCount = folderCount;
    }

    public List<Map<String, Object>> getSubDirectories() {
        return subDirectories;
    }

    public List<Map<String, Object>> getFiles() {
        return files;
    }

    @SuppressWarnings("unchecked")
    public void fillDataFromMap(Map<String, Object> map) {
        subDirectories = (List<Map<String, Object>>) map.get("subDirectories");
        files = (List<Map<String, Object>>) map.get("files");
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
