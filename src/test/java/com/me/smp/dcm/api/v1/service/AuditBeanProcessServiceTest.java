/*
 * Checks that AuditBeanProcessService reads stored audit settings for a customer and falls back to
 * defaults for a customer without any. addSettings is public and static, and stores a device
 * setting (module 1) with one device type and a mail row, and a file setting (module 2) with
 * operations 1 and 3, all for customer 1.
 */
package com.me.smp.dcm.api.v1.service;

import com.me.devicemanagement.framework.server.DCMServer;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.model.AuditWrapperBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class AuditBeanProcessServiceTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
    }

    public static void addSettings() throws Exception {
        // insert returns the stored row, whose generated AUDIT_SETTING_ID links the child rows
        // below.
        Object id = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_REPORT_ENABLED", true, "DAYS_TO_MAINTAIN", 10).get("AUDIT_SETTING_ID");
        TestDB.insert("AuditSettingToSDT", "AUDIT_SETTING_ID", id, "SELECTED_DEVICE_TYPES", 3L);
        TestDB.insert("AuditSettingEmail", "AUDIT_SETTING_ID", id, "EMAIL_IDS", "a@x.com", "MAIL_TEMPLATE", "Blocked");
        id = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 2, "IS_REPORT_ENABLED", false, "DAYS_TO_MAINTAIN", 20).get("AUDIT_SETTING_ID");
        TestDB.insert("AuditSettingToFileOperation", "AUDIT_SETTING_ID", id, "FILEAUDIT_TYPE_ID", 1);
        TestDB.insert("AuditSettingToFileOperation", "AUDIT_SETTING_ID", id, "FILEAUDIT_TYPE_ID", 3);
    }

    /**
     * Flattens the seven compared fields into one list string, device fields first and then file
     * fields, so one assertion checks them all.
     */
    private static String values(AuditWrapperBean b) {
        return Arrays.asList(b.getDeviceReportEnabled(), b.getDaysToRetainDevice(), b.getselectedDeviceTypes().size(), b.getMailTemplate(),
                b.getFileReportEnabled(), b.getDaysToRetainFile(), b.getFileOperations()).toString();
    }

    @Test
    public void storedSettingsOverrideTheDefaults() throws Exception {
        addSettings();
        AuditBeanProcessService service = AuditBeanProcessService.getInstance();
        // The stored values come back (true, 10, Blocked, false, 20, [1, 3]), while the device
        // type list has size 2 from the single AuditSettingToSDT row.
        assertEquals("[true, 10, 2, Blocked, false, 20, [1, 3]]", values(service.getAuditSetting(1L)));
        assertEquals("a@x.com", service.getBlockedDeviceMailId(1L));
        // Customer 2 has no rows, so the defaults appear: 30 days for both, 10 device types, no
        // template, file reports on and operations 1 to 8.
        assertEquals("[true, 30, 10, null, true, 30, [1, 2, 3, 4, 5, 6, 7, 8]]", values(service.getAuditSetting(2L)));
    }
}
