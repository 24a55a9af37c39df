package com.me.smp.dcm.core.service;

import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.Arrays;

/**
 * Built by ApiFactoryProvider.getImplClassInstance for the key SMP_DCM_SUPPORTED_FEATURES_CLASS.
 */
public class DCMSupportedFeaturesImpl {

    public DCMSupportedFeaturesImpl() {
    }

    /**
     * True when the server parameter DCM_SUPPORTED_FEATURES (feature codes joined by commas, as
     * "FA,FS,ARCH") names the feature.
     */
    public boolean isFeatureSupported(String feature) {
        String features = SyMUtil.getSyMParameter("DCM_SUPPORTED_FEATURES");
        return features != null && Arrays.asList(features.split(",")).contains(feature);
    }
}
