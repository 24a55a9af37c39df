package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.Properties;

public class FileShadowConfigDataProvider implements IFileShadowConfigDataProvider {

    private static FileShadowConfigDataProvider fileShadowConfigDataProvider = null;

    public static FileShadowConfigDataProvider getInstance() {
        if (fileShadowConfigDataProvider == null) {
            fileShadowConfigDataProvider = new FileShadowConfigDataProvider();
        }
        return fileShadowConfigDataProvider;
    }

    /**
     * Customer ID (Long) -> days to retain file shadow audit data.
     */
    @Override
    public Properties getFileShadowAuditSettings() {
        throw new UnsupportedOperationException("not written yet");
    }
}
