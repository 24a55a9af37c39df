/*
 * Holds one customer's audit settings: the on or off switches and the retention days for device,
 * file and file shadow reports, the archiving options, the device types and file operations to
 * audit, and a mail template. DCMBeanProcessService gets the bean from AuditBeanProcessService. It
 * copies the report switches, the retention days, the device types and the file operations into
 * the device, file and file shadow audit JSON files.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;

public class AuditWrapperBean {

    private Long customerID;
    /**
     * Written as IS_REPORT_ENABLED in device-audit-settings; the file and file shadow switches
     * fill the same key in their own files.
     */
    private Boolean deviceReportEnabled;
    private Boolean fileReportEnabled;
    private Boolean fileShadowReportEnabled;
    /**
     * Written as DAYS_TO_MAINTAIN in device-audit-settings.
     */
    private Integer daysToRetainDevice;
    /**
     * Written as DAYS_TO_MAINTAIN in file-audit-settings.
     */
    private Integer daysToRetainFile;
    /**
     * Written as DAYS_TO_MAINTAIN in fileshadow-audit-settings.
     */
    private Integer daysToRetainFileShadowReport;
    private Boolean archieveEnabled;
    private Integer daysToRetainArchivedFiles;
    private String archievePath;
    /**
     * Ids of the device types under audit, written as SELECTED_DEVICE_TYPES in
     * device-audit-settings.
     */
    private List<Long> selectedDeviceTypes;
    private String mailTemplate;
    /**
     * File operation type ids, written as FILEAUDIT_TYPE_IDS in file-audit-settings.
     */
    private List<Integer> fileOperations;

    public Long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(Long customerID) {
        this.customerID = customerID;
    }

    public Boolean getDeviceReportEnabled() {
        return deviceReportEnabled;
    }

    public void setDeviceReportEnabled(Boolean deviceReportEnabled) {
        this.deviceReportEnabled = deviceReportEnabled;
    }

    public Boolean getFileReportEnabled() {
        return fileReportEnabled;
    }

    public void setFileReportEnabled(Boolean fileReportEnabled) {
        this.fileReportEnabled = fileReportEnabled;
    }

    public Boolean getFileShadowReportEnabled() {
        return fileShadowReportEnabled;
    }

    public void setFileShadowReportEnabled(Boolean fileShadowReportEnabled) {
        this.fileShadowReportEnabled = fileShadowReportEnabled;
    }

    public Integer getDaysToRetainDevice() {
        return daysToRetainDevice;
    }

    public void setDaysToRetainDevice(Integer daysToRetainDevice) {
        this.daysToRetainDevice = daysToRetainDevice;
    }

    public Integer getDaysToRetainFile() {
        return daysToRetainFile;
    }

    public void setDaysToRetainFile(Integer daysToRetainFile) {
        this.daysToRetainFile = daysToRetainFile;
    }

    public Integer getDaysToRetainFileShadowReport() {
        return daysToRetainFileShadowReport;
    }

    public void setDaysToRetainFileShadowReport(Integer daysToRetainFileShadowReport) {
        this.daysToRetainFileShadowReport = daysToRetainFileShadowReport;
    }

    public Boolean getArchieveEnabled() {
        return archieveEnabled;
    }

    public void setArchieveEnabled(Boolean archieveEnabled) {
        this.archieveEnabled = archieveEnabled;
    }

    public Integer getDaysToRetainArchivedFiles() {
        return daysToRetainArchivedFiles;
    }

    public void setDaysToRetainArchivedFiles(Integer daysToRetainArchivedFiles) {
        this.daysToRetainArchivedFiles = daysToRetainArchivedFiles;
    }

    public String getArchievePath() {
        return archievePath;
    }

    public void setArchievePath(String archievePath) {
        this.archievePath = archievePath;
    }

    /**
     * This pair is spelled getselectedDeviceTypes and setselectedDeviceTypes, with a lowercase s.
     * DCMBeanProcessService calls the getter by that spelling, so renaming it means changing that
     * caller as well.
     */
    public List<Long> getselectedDeviceTypes() {
        return selectedDeviceTypes;
    }

    public void setselectedDeviceTypes(List<Long> selectedDeviceTypes) {
        this.selectedDeviceTypes = selectedDeviceTypes;
    }

    public String getMailTemplate() {
        return mailTemplate;
    }

    public void setMailTemplate(String mailTemplate) {
        this.mailTemplate = mailTemplate;
    }

    public List<Integer> getFileOperations() {
        return fileOperations;
    }

    public void setFileOperations(List<Integer> fileOperations) {
        this.fileOperations = fileOperations;
    }
}
