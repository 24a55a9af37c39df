package com.me.smp.dcm.core.dataprovider.contentdiscovery;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ContentDiscoveryDataProvider {

    private static ContentDiscoveryDataProvider contentDiscoveryDataProvider = null;

    public static ContentDiscoveryDataProvider getInstance() {
        if (contentDiscoveryDataProvider == null) {
            contentDiscoveryDataProvider = new ContentDiscoveryDataProvider();
        }
        return contentDiscoveryDataProvider;
    }

    /**
     * Returns the new root directory's ID.
     */
    public Long addRootDirectory(Properties rootDirectory) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the new sub directory's ID.
     */
    public Long addSubDirectory(Properties subDirectory) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addDirectoryFile(Properties directoryFile) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<HashMap<String, Object>> getResourceRootDirectory(Long computerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Object> getRootDirectoryDetails(Long rootDirectoryID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, Object> getSubDirectoryDetails(Long rootDirectoryID, Long subDirectoryID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
