/*
 * Holds one supported device id; fillDataFromMap sets it only when the map has the key, clearing
 * it on null and parsing it from its string form.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.Map;

public class SupportedDeviceBean {

    private Long supportedDeviceID;

    public Long getSupportedDeviceID() {
        return supportedDeviceID;
    }

    public void setSupportedDeviceID(Long supportedDeviceID) {
        this.supportedDeviceID = supportedDeviceID;
    }

    public void fillDataFromMap(Map<String, Object> map) {
        if (map.containsKey("supportedDeviceID")) {
            supportedDeviceID = map.get("supportedDeviceID") == null ? null : Long.valueOf(map.get("supportedDeviceID").toString());
        }
    }
}
