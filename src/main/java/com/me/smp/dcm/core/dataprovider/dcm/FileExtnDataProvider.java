package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.HashMap;
import java.util.List;

public class FileExtnDataProvider {

    private static FileExtnDataProvider fileExtnDataProvider = null;

    public static FileExtnDataProvider getInstance() {
        if (fileExtnDataProvider == null) {
            fileExtnDataProvider = new FileExtnDataProvider();
        }
        return fileExtnDataProvider;
    }

    public List<HashMap<String, Object>> getAllFileExtensions(Long customerID, String searchStr, String startIndex, String limit, Boolean isCountFiltered) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<HashMap<String, Object>> getAllFileExtnGroups(Long customerID, String searchStr, Integer startIndex, Integer limit, Boolean isCountFiltered) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Object> getFileExtensionGroup(Long extnGrpID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the group's ID.
     */
    public Long addUpdateFileExtnGroup(HashMap<String, Object> extnGroupMap, Boolean isUpdate, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getFileExtensionName(Long extnGrpID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the deleted group's ID.
     */
    public Long deleteFileExtnGroup(Long extnGrpID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
