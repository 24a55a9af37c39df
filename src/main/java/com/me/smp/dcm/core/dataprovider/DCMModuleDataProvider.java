package com.me.smp.dcm.core.dataprovider;

import com.me.smp.dcm.core.factory.SupportedFeaturesFactoryProvider;

import java.util.List;

public class DCMModuleDataProvider {

    private static DCMModuleDataProvider dcmModuleDataProvider = null;

    public static DCMModuleDataProvider getInstance() {
        if (dcmModuleDataProvider == null) {
            dcmModuleDataProvider = new DCMModuleDataProvider();
        }
        return dcmModuleDataProvider;
    }

    /**
     * Feature codes used by the callers: FA (file audit), FS (file shadow), ARCH (archive).
     */
    public boolean isFeatureSupported(String feature) {
        return SupportedFeaturesFactoryProvider.getSupportedFeaturesHandler().isFeatureSupported(feature);
    }

    public List<String> getDCMRolePrivileges(String roleName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
