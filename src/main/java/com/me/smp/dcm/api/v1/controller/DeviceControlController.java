package com.me.smp.dcm.api.v1.controller;

import com.me.smp.dcm.api.v1.model.TemporaryAccessWrapperBean;

public class DeviceControlController {

    private static DeviceControlController deviceControlController = null;

    public static DeviceControlController getInstance() {
        if (deviceControlController == null) {
            deviceControlController = new DeviceControlController();
        }
        return deviceControlController;
    }

    /**
     * Returns the saved bean with its policyID set.
     */
    public TemporaryAccessWrapperBean addUpdateTemporaryAccessPolicy(TemporaryAccessWrapperBean temporaryAccessWrapperBean, Boolean isUpdate) {
        throw new UnsupportedOperationException("not written yet");
    }
}
