package com.me.smp.dcm.core.service;

import java.util.ArrayList;
import java.util.List;

public class DCPServiceUtil {

    public static void generateAuditFileAndMeta(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static List<String> getDCPModules() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void retainOnlySpecifiedModules(List<String> modules) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void createDeviceCtrlSchedulers() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns false when the regeneration did not complete.
     */
    public static Boolean regeneratePolicyAndCollections(Long customerID, ArrayList<Long> policyIDs) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void modifyDefaultFASForAllowEncrypted() {
        throw new UnsupportedOperationException("not written yet");
    }
}
