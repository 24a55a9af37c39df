package com.me.smp.dcm.core.service;

/**
 * Built by ApiFactoryProvider.getImplClassInstance for the key SMP_DCM_SUPPORTED_FEATURES_CLASS.
 */
public class DCMSupportedFeaturesImpl {

    public DCMSupportedFeaturesImpl() {
    }
}
