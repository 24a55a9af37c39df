/*
 * Lazily looks up one DeviceAuditReportHandler through the inherited getImplClassInstance with a
 * fixed key, caches it in a static field and hands the same instance to every later caller.
 */
package com.me.smp.dcm.core.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.dcm.core.handler.deviceaudit.DeviceAuditReportHandler;

public class DeviceAuditFactoryProvider extends ApiFactoryProvider {
      
    private static DeviceAuditReportHandler deviceAuditReportHandler = null;
    
    public static DeviceAuditReportHandler getDeviceAuditReportHandler(){
        // A null lookup result is not cached, so the lookup runs again on the next call.
        if (deviceAuditReportHandler == null) {
            deviceAuditReportHandler = (DeviceAuditReportHandler) getImplClassInstance("SMP_DCM_DA_REPORT_HANDLER"); //No I18N
        }
        return deviceAuditReportHandler;
    }
    
}
