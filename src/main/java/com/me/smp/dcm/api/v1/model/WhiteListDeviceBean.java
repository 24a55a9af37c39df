/*
 * Pairs a device name with its device instance path, both plain strings with getters and setters.
 */
package com.me.smp.dcm.api.v1.model;

public class WhiteListDeviceBean {

    private String deviceName;
    private String deviceInstancePath;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceInstancePath() {
        return deviceInstancePath;
    }

    public void setDeviceInstancePath(String deviceInstancePath) {
        this.deviceInstancePath = deviceInstancePath;
    }
}
