package com.me.smp.dcm.core.handler.deviceaudit;

import com.adventnet.ds.query.SelectQuery;
import com.me.smp.dcm.core.factory.DeviceAuditFactoryProvider;

import java.util.HashMap;

public class DeviceAuditReportHandler {

    public DeviceAuditReportHandler() {
    }

    /**
     * The handler registered under SMP_DCM_DA_REPORT_HANDLER.
     */
    public static DeviceAuditReportHandler getInstance() {
        return DeviceAuditFactoryProvider.getDeviceAuditReportHandler();
    }

    public void processDeviceAudit(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void sendBlockedDeviceMail(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void loadDeviceAuditReport(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void loadDeviceAuditReportData(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void loadDeviceAuditReportIntoTableNew(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void loadDeviceScanReportIntoTable(String strBuf, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void archiveDeviceAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deviceAuditReportDBCleanup(Long customerID, long daysToRetain, long currentTime) {
        throw new UnsupportedOperationException("not written yet");
    }

    public SelectQuery includeAuditTable(SelectQuery selectQuery) {
        throw new UnsupportedOperationException("not written yet");
    }
}
