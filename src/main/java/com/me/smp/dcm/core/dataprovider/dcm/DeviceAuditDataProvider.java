package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.Properties;

public class DeviceAuditDataProvider implements IDeviceAuditDataProvider {

    private static DeviceAuditDataProvider deviceAuditDataProvider = null;

    public static DeviceAuditDataProvider getInstance() {
        if (deviceAuditDataProvider == null) {
            deviceAuditDataProvider = new DeviceAuditDataProvider();
        }
        return deviceAuditDataProvider;
    }

    /**
     * Customer ID (Long) -> days to retain device audit data.
     */
    @Override
    public Properties getDeviceAuditSettings() {
        throw new UnsupportedOperationException("not written yet");
    }
}
