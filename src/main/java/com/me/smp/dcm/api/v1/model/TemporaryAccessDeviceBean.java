/*
 * One device entry of a temporary access policy. DeviceControlController copies each field into
 * the TemporaryAccessDevice column of the matching name, with serialNo going to SERIAL_NO.
 */
package com.me.smp.dcm.api.v1.model;

public class TemporaryAccessDeviceBean {

    /**
     * Stored in SUPPORTED_DEVICE_ID and sent to the agent under that name.
     */
    private Long supportedDeviceID;
    private String deviceInstancePath;
    private String parentInstancePath;
    /**
     * Vendor and product ids are kept as strings and stored unchanged in VENDOR_HEX_ID and
     * PRODUCT_HEX_ID.
     */
    private String vendorHexID;
    private String productHexID;
    private String serialNo;
    /**
     * Stored in EXCLUSION_TYPE, and convertTemporaryAccessDOToJson puts it in each DEVICES entry
     * under that name.
     */
    private Integer exclusionType;

    public Long getSupportedDeviceID() {
        return supportedDeviceID;
    }

    public void setSupportedDeviceID(Long supportedDeviceID) {
        this.supportedDeviceID = supportedDeviceID;
    }

    public String getDeviceInstancePath() {
        return deviceInstancePath;
    }

    public void setDeviceInstancePath(String deviceInstancePath) {
        this.deviceInstancePath = deviceInstancePath;
    }

    public String getParentInstancePath() {
        return parentInstancePath;
    }

    public void setParentInstancePath(String parentInstancePath) {
        this.parentInstancePath = parentInstancePath;
    }

    public String getVendorHexID() {
        return vendorHexID;
    }

    public void setVendorHexID(String vendorHexID) {
        this.vendorHexID = vendorHexID;
    }

    public String getProductHexID() {
        return productHexID;
    }

    public void setProductHexID(String productHexID) {
        this.productHexID = productHexID;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Integer getExclusionType() {
        return exclusionType;
    }

    public void setExclusionType(Integer exclusionType) {
        this.exclusionType = exclusionType;
    }
}
