package com.me.smp.dcm.core.service;

public class DCMStatusUpdateHandler {

    private static DCMStatusUpdateHandler dcmStatusUpdateHandler = null;

    public static DCMStatusUpdateHandler getInstance() {
        if (dcmStatusUpdateHandler == null) {
            dcmStatusUpdateHandler = new DCMStatusUpdateHandler();
        }
        return dcmStatusUpdateHandler;
    }

    public void addOrUpdateComputerPolicyDetails(String statusData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addOrUpdateComputerUserPolicyDetails(String statusData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteComputerPolicyDetails(String statusData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteComputerUserPolicyDetails(String statusData) {
        throw new UnsupportedOperationException("not written yet");
    }
}
