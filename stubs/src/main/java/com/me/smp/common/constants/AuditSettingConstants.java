// Stand-in for the host's com.me.smp.common.constants.AuditSettingConstants: audit module ids and audit defaults.
package com.me.smp.common.constants;

public class AuditSettingConstants {

    public static final int DEVICE_AUDIT_SETTING_MODULE_ID = 1;
    public static final int FILE_AUDIT_SETTING_MODULE_ID = 2;
    public static final int FILESHADOW_AUDIT_SETTING_MODULE_ID = 3;
    public static final int DEVICE_CONTROL_ARCHIVE_MODULE_ID = 1;
    public static final int DEFAULT_DAYS_TO_RETAIN = 30;
    public static final int DEFAULT_FILE_DAYS_TO_RETAIN = 30;
    public static final boolean DEFAULT_REPORT_STATE = true;
    public static final String FILE_ARCHIVE_DEFAULT_PATH = "dcm-archive";
}
