package com.me.smp.dcm.core.service;

public class DefaultFileExtensionService {

    private static DefaultFileExtensionService defaultFileExtensionService = null;

    public static DefaultFileExtensionService getInstance() {
        if (defaultFileExtensionService == null) {
            defaultFileExtensionService = new DefaultFileExtensionService();
        }
        return defaultFileExtensionService;
    }

    public void fillDefaultFileExtensions(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
