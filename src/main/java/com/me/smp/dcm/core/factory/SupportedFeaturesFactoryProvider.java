/*
 * Lazily looks up the DCMSupportedFeaturesImpl through the inherited getImplClassInstance with a
 * fixed key and caches it in a static field for all later calls.
 */
package com.me.smp.dcm.core.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.dcm.core.service.DCMSupportedFeaturesImpl;

public class SupportedFeaturesFactoryProvider extends ApiFactoryProvider {

    private static DCMSupportedFeaturesImpl dcmSupportedFeatures = null;

    public static DCMSupportedFeaturesImpl getSupportedFeaturesHandler() {
        // The lookup runs again on later calls for as long as it returns null.
        if (dcmSupportedFeatures == null) {
            dcmSupportedFeatures = (DCMSupportedFeaturesImpl) getImplClassInstance("SMP_DCM_SUPPORTED_FEATURES_CLASS"); //NO I18N
        }
        return dcmSupportedFeatures;
    }

}
