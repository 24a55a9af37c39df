package com.me.smp.dcm.api.v1.service;

import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.model.AuditWrapperBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AuditBeanProcessServiceTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
    }

    /**
     * Customer 1: device audit on for 10 days on types 1 and 2 with a mail; file audit off for 20
     * days on operations 1 and 3.
     */
    public static void addSettings() throws Exception {
        Object device = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_REPORT_ENABLED", true, "DAYS_TO_MAINTAIN", 10).get("AUDIT_SETTING_ID");
        TestDB.insert("AuditSettingToSDT", "AUDIT_SETTING_ID", device, "SELECTED_DEVICE_TYPES", 3L);
        TestDB.insert("AuditSettingEmail", "AUDIT_SETTING_ID", device, "EMAIL_IDS", "a@x.com", "MAIL_TEMPLATE", "Blocked");
        Object file = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 2, "IS_REPORT_ENABLED", false, "DAYS_TO_MAINTAIN", 20).get("AUDIT_SETTING_ID");
        TestDB.insert("AuditSettingToFileOperation", "AUDIT_SETTING_ID", file, "FILEAUDIT_TYPE_ID", 1);
        TestDB.insert("AuditSettingToFileOperation", "AUDIT_SETTING_ID", file, "FILEAUDIT_TYPE_ID", 3);
    }

    @Test
    public void storedSettingsOverrideTheDefaults() throws Exception {
        addSettings();
        TestDB.insert("AuditSetting", "CUSTOMER_ID", 3L, "MODULE_ID", 2, "IS_REPORT_ENABLED", true, "DAYS_TO_MAINTAIN", 5);
        AuditBeanProcessService service = AuditBeanProcessService.getInstance();
        AuditWrapperBean stored = service.getAuditSetting(1L);
        assertEquals(Arrays.asList(true, 10, Arrays.asList(1L, 2L), "Blocked", false, 20, Arrays.asList(1, 3), true, 30),
                Arrays.asList(stored.getDeviceReportEnabled(), stored.getDaysToRetainDevice(), stored.getselectedDeviceTypes(), stored.getMailTemplate(),
                        stored.getFileReportEnabled(), stored.getDaysToRetainFile(), stored.getFileOperations(), stored.getFileShadowReportEnabled(),
                        stored.getDaysToRetainFileShadowReport()));
        assertEquals("a@x.com", service.getBlockedDeviceMailId(1L));
        AuditWrapperBean none = service.getAuditSetting(2L);
        assertEquals(Arrays.asList(true, 30, 10, null, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), 30),
                Arrays.asList(none.getDeviceReportEnabled(), none.getDaysToRetainDevice(), none.getselectedDeviceTypes().size(), none.getMailTemplate(),
                        none.getFileOperations(), none.getDaysToRetainFile()));
        assertNull(service.getBlockedDeviceMailId(2L));
        assertEquals(10, service.getAuditSetting(3L).getselectedDeviceTypes().size());
    }
}
