package com.me.smp.dcm.core.service;

public class DefaultPolicyService {

    private static DefaultPolicyService defaultPolicyService = null;

    public static DefaultPolicyService getInstance() {
        if (defaultPolicyService == null) {
            defaultPolicyService = new DefaultPolicyService();
        }
        return defaultPolicyService;
    }

    public void fillDefaultPolicy(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
