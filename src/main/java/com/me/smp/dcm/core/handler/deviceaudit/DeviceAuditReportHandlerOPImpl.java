/*
 * Subclass of DeviceAuditReportHandler whose loadDeviceAuditReportData passes the buffer and
 * customer ID straight to the inherited loadDeviceAuditReportIntoTableNew.
 */
package com.me.smp.dcm.core.handler.deviceaudit;

public class DeviceAuditReportHandlerOPImpl extends DeviceAuditReportHandler{

    @Override
    public  void loadDeviceAuditReportData(String strBuf, Long customerID) {
        super.loadDeviceAuditReportIntoTableNew(strBuf, customerID);
    }

}
