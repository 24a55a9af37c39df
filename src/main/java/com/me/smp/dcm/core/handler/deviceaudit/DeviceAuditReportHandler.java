/*
 * Parses agent device reports and stores them in DeviceAuditEvents, DeviceInstance and
 * DeviceScanReport, and hands archiving and cleanup to AuditArchiveUtil. addEvents is the common
 * write path. Each JSON event becomes a DeviceAuditEvents row stamped with the report's
 * RESOURCE_ID and the customer. When device columns are wanted, addDeviceInstance first adds or
 * updates the device by DEVICE_INSTANCE_PATH, and the event is then linked to that device's id.
 * The public load methods log failures instead of throwing them.
 */
package com.me.smp.dcm.core.handler.deviceaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.devicemanagement.framework.server.mailmanager.MailHandler;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.api.v1.service.AuditBeanProcessService;
import com.me.smp.dcm.core.dataprovider.dcm.AuditDataProvider;
import com.me.smp.dcm.core.factory.DeviceAuditFactoryProvider;
import com.me.smp.dcm.core.util.AuditArchiveUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Agent device reports are JSON objects: RESOURCE_ID of the posting computer and a list of rows
 * under the table's name ("DeviceAuditEvents", or "DeviceInstance" for a scan), keyed by column.
 */
public class DeviceAuditReportHandler {

    private static Logger logger = Logger.getLogger("DCMLogger");
    /**
     * Copied from each JSON event into its row. sendBlockedDeviceMail also fills a %COLUMN%
     * placeholder for each of these.
     */
    private static final String[] EVENT_COLUMNS = {"USER_RESOURCE_NAME", "DEVICE_NAME", "SUPPORTED_DEVICE_ID", "DEVICE_INSTANCE_PATH", "EVENT_TYPE", "EVENT_TIME"};
    /**
     * Order of the columns written when events are archived. It includes the ids and RESOURCE_ID,
     * which the agent does not send.
     */
    private static final String[] ARCHIVE_COLUMNS = {"DEVICE_AUDIT_EVENT_ID", "RESOURCE_ID", "USER_RESOURCE_NAME", "DEVICE_NAME", "SUPPORTED_DEVICE_ID", "DEVICE_INSTANCE_PATH", "DEVICE_INSTANCE_ID", "EVENT_TYPE", "EVENT_TIME"};
    /**
     * Device columns copied into DeviceInstance. DEVICE_INSTANCE_PATH is also the key used to find
     * an existing device.
     */
    private static final String[] INSTANCE_COLUMNS = {"DEVICE_INSTANCE_PATH", "PARENT_DEVICE_INSTANCE_ID", "VENDOR_HEX_ID", "PRODUCT_HEX_ID", "SERIAL_NUMBER", "DEVICE_NAME", "SUPPORTED_DEVICE_ID"};

    public DeviceAuditReportHandler() {
    }

    /**
     * The handler registered under SMP_DCM_DA_REPORT_HANDLER.
     */
    public static DeviceAuditReportHandler getInstance() {
        return DeviceAuditFactoryProvider.getDeviceAuditReportHandler();
    }

    public void processDeviceAudit(String strBuf, Long customerID) {
        try {
            // Without device columns, so these events get no DEVICE_INSTANCE_ID.
            addEvents(new JSONObject(strBuf), customerID, false);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to load the device audit report", ex);
        }
    }

    /**
     * Stores the blocked events, then mails them, one text per event from the device audit
     * setting's template (%COLUMN% and %RESOURCE_NAME% filled in), to its mail ids.
     */
    public void sendBlockedDeviceMail(String strBuf, Long customerID) {
        try {
            JSONObject report = new JSONObject(strBuf);
            // The events are stored before any mail step. A missing mail id, setting or template
            // only stops the mail, and the events stay stored.
            addEvents(report, customerID, false);
            String mailIds = AuditBeanProcessService.getInstance().getBlockedDeviceMailId(customerID);
            // No address configured means the events are kept but no mail is sent.
            if (mailIds == null || mailIds.trim().isEmpty()) {
                return;
            }
            DataObject settingDO = AuditDataProvider.getInstance().getAuditSettingDO(customerID);
            // Picks the device audit module's setting among the customer's audit setting rows.
            Row setting = settingDO.getRow("AuditSetting", new Criteria(Column.getColumn("AuditSetting", "MODULE_ID"), AuditSettingConstants.DEVICE_AUDIT_SETTING_MODULE_ID, QueryConstants.EQUAL));
            // The template comes from the AuditSettingEmail row linked to that setting by
            // AUDIT_SETTING_ID.
            String template = (String) settingDO.getRow("AuditSettingEmail", new Criteria(Column.getColumn("AuditSettingEmail", "AUDIT_SETTING_ID"), setting.get("AUDIT_SETTING_ID"), QueryConstants.EQUAL)).get("MAIL_TEMPLATE");
            // The computer is found by the report's RESOURCE_ID. If its name is missing,
            // String.valueOf turns it into the text "null".
            Object computer = DataAccess.get("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), report.getLong("RESOURCE_ID"), QueryConstants.EQUAL)).getFirstValue("Resource", "NAME");
            StringBuilder content = new StringBuilder();
            JSONArray events = report.getJSONArray("DeviceAuditEvents");
            for (int index = 0; index < events.length(); index++) {
                // Each event starts from a fresh copy of the template. For example, "%DEVICE_NAME%
                // blocked on %RESOURCE_NAME%" for a "USB Disk" on "PC1" becomes "USB Disk blocked
                // on PC1".
                String text = template.replace("%RESOURCE_NAME%", String.valueOf(computer));
                for (String column : EVENT_COLUMNS) {
                    // opt gives null for a key the event lacks, so that placeholder becomes
                    // "null". It does not throw.
                    text = text.replace("%" + column + "%", String.valueOf(events.getJSONObject(index).opt(column)));
                }
                // One line of the mail body per event, all sent in a single mail.
                content.append(text).append("\n");
            }
            MailHandler.getInstance().sendMail(mailIds, I18N.getMsg("smp.dcm.blocked_device_mail_subject"), content.toString());
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to handle the blocked device report", ex);
        }
    }

    public void loadDeviceAuditReport(String strBuf, Long customerID) {
        // Delegates through loadDeviceAuditReportData to loadDeviceAuditReportIntoTableNew.
        loadDeviceAuditReportData(strBuf, customerID);
    }

    public void loadDeviceAuditReportData(String strBuf, Long customerID) {
        loadDeviceAuditReportIntoTableNew(strBuf, customerID);
    }

    /**
     * The new report's events also carry their device's DeviceInstance columns: the device is
     * added or updated, and the event refers to it.
     */
    public void loadDeviceAuditReportIntoTableNew(String strBuf, Long customerID) {
        try {
            // With device columns: each event's device is stored first, and the event is then
            // linked to it.
            addEvents(new JSONObject(strBuf), customerID, true);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to load the new device audit report", ex);
        }
    }

    /**
     * The scan lists the devices now on the computer; they replace its earlier scan rows.
     */
    public void loadDeviceScanReportIntoTable(String strBuf, Long customerID) {
        try {
            JSONObject report = new JSONObject(strBuf);
            Long resourceID = report.getLong("RESOURCE_ID");
            // Loads the computer's existing scan rows so they can be replaced in the same write.
            DataObject scanDO = DataAccess.get("DeviceScanReport", new Criteria(Column.getColumn("DeviceScanReport", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
            // Every old row is marked for deletion. A scan that lists no devices therefore leaves
            // the computer with no scan rows.
            scanDO.deleteRows("DeviceScanReport", null);
            JSONArray devices = report.getJSONArray("DeviceInstance");
            for (int index = 0; index < devices.length(); index++) {
                Row scan = new Row("DeviceScanReport");
                scan.set("RESOURCE_ID", resourceID);
                scan.set("CUSTOMER_ID", customerID);
                // Each device is written to DeviceInstance by its own update before the scan rows
                // are written. If a later step fails, devices already added stay.
                scan.set("DEVICE_INSTANCE_ID", addDeviceInstance(devices.getJSONObject(index)));
                // The time is read per row, so the rows of one scan can differ slightly.
                scan.set("SCANNED_TIME", System.currentTimeMillis());
                scanDO.addRow(scan);
            }
            // Deletes the old scan rows and adds the new ones in one update call.
            DataAccess.update(scanDO);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to load the device scan report", ex);
        }
    }

    public void archiveDeviceAuditReportAndDBCleanup(Long customerID, long daysToRetain, long currentTime, String archivePath) {
        // Passes the table, its time column, the archive column order and the DeviceAudit_ file
        // prefix. deleteArchivedFiles uses the same prefix, so the two values must match.
        AuditArchiveUtil.archive("DeviceAuditEvents", "EVENT_TIME", ARCHIVE_COLUMNS, customerID, daysToRetain, currentTime, archivePath, "DeviceAudit_");
    }

    public void deleteArchivedFiles(Long customerID, long currentTime, HashMap<String, Object> archiveSettings) {
        // The prefix must match the one used by archiveDeviceAuditReportAndDBCleanup.
        AuditArchiveUtil.deleteArchivedFiles("DeviceAudit_", customerID, currentTime, archiveSettings);
    }

    public void deviceAuditReportDBCleanup(Long customerID, long daysToRetain, long currentTime) {
        // Same table and time column as the archive call, but no archive file is written.
        AuditArchiveUtil.cleanup("DeviceAuditEvents", "EVENT_TIME", customerID, daysToRetain, currentTime);
    }

    /**
     * Joins the device audit events of each computer to a query over Resource.
     */
    public SelectQuery includeAuditTable(SelectQuery selectQuery) {
        // The query must already include Resource. The inner join leaves out computers that have
        // no device audit events.
        selectQuery.addJoin(new Join("Resource", "DeviceAuditEvents", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        return selectQuery;
    }

    private void addEvents(JSONObject report, Long customerID, boolean withDevices) throws Exception {
        JSONArray events = report.getJSONArray("DeviceAuditEvents");
        DataObject eventDO = new WritableDataObject();
        for (int index = 0; index < events.length(); index++) {
            // fillRow copies the EVENT_COLUMNS values from the JSON event. RESOURCE_ID and
            // CUSTOMER_ID come from the report and the caller.
            Row event = AuditArchiveUtil.fillRow(new Row("DeviceAuditEvents"), EVENT_COLUMNS, events.getJSONObject(index));
            event.set("RESOURCE_ID", report.getLong("RESOURCE_ID"));
            event.set("CUSTOMER_ID", customerID);
            if (withDevices) {
                // The device is stored before the event row, so the event can carry the device's
                // id.
                event.set("DEVICE_INSTANCE_ID", addDeviceInstance(events.getJSONObject(index)));
            }
            eventDO.addRow(event);
        }
        // All events of the report are added in one call, after every device lookup is done.
        DataAccess.add(eventDO);
    }

    /**
     * Adds the device, or updates the one with the same DEVICE_INSTANCE_PATH; gives its id.
     */
    private Long addDeviceInstance(JSONObject device) throws Exception {
        // DEVICE_INSTANCE_PATH is required, since getString throws when it is absent. The path is
        // the only key used to match an existing device.
        DataObject deviceDO = DataAccess.get("DeviceInstance", new Criteria(Column.getColumn("DeviceInstance", "DEVICE_INSTANCE_PATH"), device.getString("DEVICE_INSTANCE_PATH"), QueryConstants.EQUAL));
        // Matches the first existing device with this path, or starts a new row when none is
        // found.
        Row row = deviceDO.isEmpty() ? new Row("DeviceInstance") : deviceDO.getFirstRow("DeviceInstance");
        deviceDO.updateRow(AuditArchiveUtil.fillRow(row, INSTANCE_COLUMNS, device));
        DataAccess.update(deviceDO);
        // Read only after the write, since a new row gets its DEVICE_INSTANCE_ID when it is
        // stored.
        return (Long) row.get("DEVICE_INSTANCE_ID");
    }
}
