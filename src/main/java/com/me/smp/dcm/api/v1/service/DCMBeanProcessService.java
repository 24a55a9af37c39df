/*
 * Turns device control settings, whitelists and temporary access policies into JSON, and maps
 * status numbers to localized labels and css classes. The writers read audit settings or query the
 * whitelist tables, build JSONObjects with putColumns, and pass them to writeJSON. writeJSON
 * copies the top-level keys into Properties and has DCMUtil write them to
 * client-data/<customer>/<folder>/<name>.json. A separate pair of methods encrypts and decrypts
 * strings with AES/GCM, using a key hashed from a system property. The class also starts archive
 * file loading and builds the config map for a policy collection.
 */
package com.me.smp.dcm.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.api.v1.model.ArchiveFileWrapperBean;
import com.me.smp.dcm.api.v1.model.AuditWrapperBean;
import com.me.smp.dcm.api.v1.model.PolicyCollectionWrapperBean;
import com.me.smp.dcm.api.v1.model.StatusBean;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.service.DCMUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class DCMBeanProcessService {

    /**
     * Shared instance; getInstance creates it on its first call.
     */
    private static DCMBeanProcessService dcmBeanProcessService = null;

    public static DCMBeanProcessService getInstance() {
        if (dcmBeanProcessService == null) {
            dcmBeanProcessService = new DCMBeanProcessService();
        }
        return dcmBeanProcessService;
    }

    /**
     * Loads the customer's archived file audit csv files that are not loaded yet, when archiving
     * is on.
     */
    public void loadFileArchiveDataIntoTable(Long customerID) throws DataAccessException {
        HashMap<String, Object> archiveSettings = ArchiveDataProvider.getInstance().getArchiveSettings(customerID, AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
        if (ArchiveDataProvider.getInstance().isArchiveEnabled(archiveSettings)) {
            ArchiveFileWrapperBean archiveFileWrapperBean = new ArchiveFileWrapperBean();
            // Type 1 goes both into the bean and into getAllArchivedFileNames, so the file listing
            // and the load use the same file type.
            archiveFileWrapperBean.setType(1);
            // A null "path" setting is passed on as an empty string, so toString is never called
            // on null.
            archiveFileWrapperBean.setArchiveFiles(ArchiveFileService.getInstance().getAllArchivedFileNames(archiveSettings.get("path") != null ? archiveSettings.get("path").toString() : "", 1, customerID, null, null));
            ArchiveFileService.getInstance().loadArchiveFiles(archiveFileWrapperBean, customerID);
        }
    }

    public void generateDeviceAuditJSON(Long customerID) throws DataAccessException, SQLException {
        AuditWrapperBean setting = AuditBeanProcessService.getInstance().getAuditSetting(customerID);
        // The file is rebuilt from the stored settings on each call. org.json's put removes a key
        // when given null, so a null setting is left out of the file instead of being written as
        // null, and the device type list is written as a JSON array.
        writeJSON(customerID, "dcm-settings", "device-audit-settings", new JSONObject().put("IS_REPORT_ENABLED", setting.getDeviceReportEnabled())
                .put("DAYS_TO_MAINTAIN", setting.getDaysToRetainDevice()).put("SELECTED_DEVICE_TYPES", setting.getselectedDeviceTypes()));
    }

    public void generateFileAuditJSON(Long customerID) throws DataAccessException, SQLException {
        AuditWrapperBean setting = AuditBeanProcessService.getInstance().getAuditSetting(customerID);
        // Same shape as the device file, but with the file operation ids under FILEAUDIT_TYPE_IDS.
        writeJSON(customerID, "dcm-settings", "file-audit-settings", new JSONObject().put("IS_REPORT_ENABLED", setting.getFileReportEnabled())
                .put("DAYS_TO_MAINTAIN", setting.getDaysToRetainFile()).put("FILEAUDIT_TYPE_IDS", setting.getFileOperations()));
    }

    public void generateFileShadowAuditJSON(Long customerID) throws DataAccessException, SQLException {
        AuditWrapperBean setting = AuditBeanProcessService.getInstance().getAuditSetting(customerID);
        // Holds only the switch and the retention days; no type list is written for file shadow.
        writeJSON(customerID, "dcm-settings", "fileshadow-audit-settings", new JSONObject().put("IS_REPORT_ENABLED", setting.getFileShadowReportEnabled())
                .put("DAYS_TO_MAINTAIN", setting.getDaysToRetainFileShadowReport()));
    }

    /**
     * device-whitelists/<id>.json: the whitelist's columns and its device instances under DEVICES.
     */
    public void generateWhiteListJSON(Long whiteListID, Long customerID) throws DataAccessException {
        // The query starts from WhitelistDetails with left joins, so a whitelist with no devices
        // still returns its own row and ends up with an empty DEVICES array.
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("WhitelistDetails"));
        selectQuery.addJoin(new Join("WhitelistDetails", "WhitelistToDevice", new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("WhitelistToDevice", "DeviceInstance", new String[]{"DEVICE_INSTANCE_ID"}, new String[]{"DEVICE_INSTANCE_ID"}, Join.LEFT_JOIN));
        // The "*" column of each of the three tables brings in all of that table's columns.
        for (String table : new String[]{"WhitelistDetails", "WhitelistToDevice", "DeviceInstance"}) {
            selectQuery.addSelectColumn(Column.getColumn(table, "*"));
        }
        selectQuery.setCriteria(new Criteria(Column.getColumn("WhitelistDetails", "WHITELIST_ID"), whiteListID, QueryConstants.EQUAL));
        DataObject whiteListDO = DataAccess.get(selectQuery);
        JSONObject json = putColumns(new JSONObject(), whiteListDO.getFirstRow("WhitelistDetails"), "WHITELIST_ID", "WHITELIST_NAME", "WHITELIST_TYPE", "ENCRYPT_OPTION", "MODIFIED_TIME");
        JSONArray devices = new JSONArray();
        // Only the DeviceInstance rows become DEVICES entries, each with the four listed columns;
        // the WhitelistToDevice link rows add nothing to the JSON.
        Iterator<Row> rows = whiteListDO.getRows("DeviceInstance");
        while (rows.hasNext()) {
            devices.put(putColumns(new JSONObject(), rows.next(), "DEVICE_INSTANCE_PATH", "VENDOR_HEX_ID", "PRODUCT_HEX_ID", "SERIAL_NUMBER"));
        }
        // Written to device-whitelists/<whiteListID>.json, the same path that
        // generateWhiteListMetaJSON records under FILE_PATH.
        writeJSON(customerID, "device-whitelists", whiteListID.toString(), json.put("DEVICES", devices));
    }

    /**
     * device-whitelists/whitelist-details.json: the customer's whitelists not in the trash under
     * WHITELISTS, each with the path of its file.
     */
    public void generateWhiteListMetaJSON(Long customerID) throws DataAccessException {
        // A whitelist is listed only if it belongs to the customer and its IS_DELETED is false.
        Criteria criteria = new Criteria(Column.getColumn("WhitelistDetails", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("WhitelistDetails", "IS_DELETED"), false, QueryConstants.EQUAL));
        JSONArray whiteLists = new JSONArray();
        Iterator<Row> rows = DataAccess.get("WhitelistDetails", criteria).getRows("WhitelistDetails");
        while (rows.hasNext()) {
            Row row = rows.next();
            // FILE_PATH is built with the same clientDataPath call as the whitelist file itself.
            // For example, customer 3 and whitelist 17 give
            // client-data/3/device-whitelists/17.json, using the platform's separator.
            whiteLists.put(putColumns(new JSONObject(), row, "WHITELIST_ID", "WHITELIST_NAME", "MODIFIED_TIME")
                    .put("FILE_PATH", clientDataPath(customerID, "device-whitelists", row.get("WHITELIST_ID").toString())));
        }
        writeJSON(customerID, "device-whitelists", "whitelist-details", new JSONObject().put("WHITELISTS", whiteLists));
    }

    /**
     * Policy.STATUS: 0 draft, 2 deployed, 4 a temporary access whose code is generated.
     */
    public StatusBean getPolicyStatus(int statusID) {
        // Pairs are indexed by id: 0 is draft, 2 is deployed and 4 is the code label. Ids 1 and 3
        // have null keys, so they show as unknown, as does any id from 5 up.
        return statusBean(statusID, "smp.dcm.status.DRAFT", "smp-status--draft", null, null,
                "smp.dcm.status.DEPLOYED", "smp-status--publish", null, null, "smp.dcm.status.TA_CODE", "smp-status--publish");
    }

    /**
     * WhitelistDetails.WHITELIST_TYPE: 1 device instances, 2 device instance patterns.
     */
    public StatusBean getWhiteListStatus(int statusID) {
        // Id 0 has no key, so it shows as unknown, and so does any id above 2.
        return statusBean(statusID, null, null, "smp.dcm.whitelist.DEVICE_INSTANCE", null, "smp.dcm.whitelist.DEVICE_PATTERN", null);
    }

    /**
     * ResourcePolicy.STATUS_ID as the agent reports it: 0 yet to apply, 1 applied, 2 failed, 3 in
     * progress.
     */
    public StatusBean getSystemPolicyStatus(int statusID) {
        // The four pairs cover ids 0 to 3; a negative id or any id from 4 up shows as unknown.
        return statusBean(statusID, "smp.dcm.yet_to_apply", "smp-status--ytp", "smp.dcm.applied_success", "smp-status--success",
                "dc.common.FAILURE", "smp-status--failed", "dc.common.status.in_progress", "smp-status--inprogress");
    }

    /**
     * The three choices the status filter of a policy's computers offers: applied, failed, and
     * in progress for every other status.
     */
    public StatusBean getSystemPolicyFilterStatus(int statusID) {
        // Ids 1 and 2 stay as they are; every other id, such as 0 or 7, becomes 3 and shows as in
        // progress.
        return getSystemPolicyStatus(statusID == 1 || statusID == 2 ? statusID : 3);
    }

    /**
     * The action a device policy takes on a device type: 0 no change, 1 allowed, 2 blocked, 3 read
     * only.
     */
    public String getDeviceStatus(Long deviceStatusID) {
        // Only the label text is returned. A null deviceStatusID throws NullPointerException at
        // intValue.
        return statusBean(deviceStatusID.intValue(), "smp.dcm.NO_CHANGE", null, "dc.common.ALLOWED", null, "smp.dcm.blocked", null,
                "smp.dcm.READ_ONLY", null).getStatus();
    }

    /**
     * WhitelistDetails.ENCRYPT_OPTION: 0 any device, 1 encrypted devices only.
     */
    public String getWhiteListEncryptStatus(int encryptOption) {
        // Only options 0 and 1 have labels; any other value gives the unknown text.
        return statusBean(encryptOption, "smp.dcm.encrypt.ANY", null, "smp.dcm.encrypt.ENCRYPTED", null).getStatus();
    }

    /**
     * TemporaryAccess.DURATION_TYPE: 1 minutes from when it is applied, 2 a window of time.
     */
    public String getTADurationType(int durationType) {
        // Id 0 has no key, so only 1 and 2 get a label.
        return statusBean(durationType, null, null, "smp.dcm.ta.DURATION_FIXED", null, "smp.dcm.ta.DURATION_WINDOW", null).getStatus();
    }

    /**
     * The localized text and css class at pair statusID of keysAndClasses; unknown text and no
     * class for an id without one.
     */
    private StatusBean statusBean(int statusID, String... keysAndClasses) {
        // Pair i sits in slots 2i and 2i+1; for statusID 2 the key is at index 4 and the css class
        // at index 5. keysAndClasses must hold whole pairs, because a key in the last slot would
        // leave nothing at at + 1.
        int at = statusID * 2;
        // An id counts as known only if it is non-negative, its pair lies inside the array and its
        // key is not null. The class may still be null, as it is in several callers.
        boolean known = statusID >= 0 && at < keysAndClasses.length && keysAndClasses[at] != null;
        StatusBean statusBean = new StatusBean();
        statusBean.setStatusID(statusID);
        // Ids without a pair get the dc.common.UNKNOWN text.
        statusBean.setStatus(I18N.getMsg(known ? keysAndClasses[at] : "dc.common.UNKNOWN"));
        statusBean.setClassPath(known ? keysAndClasses[at + 1] : null);
        return statusBean;
    }

    /**
     * AES/GCM with a key made from the setting dcm.ta.key: base64 of the random IV followed by the
     * cipher text.
     */
    public String encryptJsonData(String jsonData) throws GeneralSecurityException {
        // A fresh random 12-byte IV is drawn on each call, so encrypting the same JSON twice gives
        // different output.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = taCipher(Cipher.ENCRYPT_MODE, iv).doFinal(jsonData.getBytes(StandardCharsets.UTF_8));
        // Output layout: 12 bytes of IV, then the cipher text with GCM's 16-byte tag at the end.
        // For example, 100 bytes of UTF-8 JSON gives 128 bytes, which Base64 turns into 172
        // characters.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
    }

    public String decryptJsonData(String encryptedData) throws GeneralSecurityException {
        // Malformed Base64 throws IllegalArgumentException, not GeneralSecurityException. Data
        // altered after encryption, or encrypted under another key, fails the tag check in doFinal
        // with AEADBadTagException.
        byte[] data = Base64.getDecoder().decode(encryptedData);
        // The first 12 bytes are the IV, the same layout that encryptJsonData writes.
        Cipher cipher = taCipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private Cipher taCipher(int mode, byte[] iv) throws GeneralSecurityException {
        // The key is derived again on each call as the SHA-256 of the property text, giving 32
        // bytes and so AES-256. Encrypting and decrypting sides must see the same dcm.ta.key
        // value, or decryption fails the tag check.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(System.getProperty("dcm.ta.key", "dcm-temporary-access").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag length, matching the 16 bytes that encryptJsonData appends.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /**
     * The policy as the agent gets it: the columns of its Policy and TemporaryAccess rows, and its
     * devices under DEVICES.
     */
    public String convertTemporaryAccessDOToJson(DataObject temporaryAccessDO) {
        JSONObject json = new JSONObject();
        // The Policy and TemporaryAccess column lists share no name, so all their values sit side
        // by side in one flat object without overwriting each other.
        putColumns(json, temporaryAccessDO.getFirstRow("Policy"), "POLICY_ID", "POLICY_NAME", "DESCRIPTION", "PLATFORM_ID");
        putColumns(json, temporaryAccessDO.getFirstRow("TemporaryAccess"), "TEMPORARY_ACCESS_ID", "COMPUTER_ID", "USER_ID", "TA_TYPE",
                "DURATION_TYPE", "DURATION", "DURATION_FROM", "DURATION_TO", "EXPIRY_TIME", "ALLOWED_DEVICE");
        JSONArray devices = new JSONArray();
        // Every TemporaryAccessDevice row in the DataObject becomes one DEVICES entry; with no
        // such rows, DEVICES is an empty array.
        Iterator<Row> rows = temporaryAccessDO.getRows("TemporaryAccessDevice");
        while (rows.hasNext()) {
            devices.put(putColumns(new JSONObject(), rows.next(), "SUPPORTED_DEVICE_ID", "DEVICE_INSTANCE_PATH", "PARENT_INSTANCE_PATH",
                    "VENDOR_HEX_ID", "PRODUCT_HEX_ID", "SERIAL_NO", "EXCLUSION_TYPE"));
        }
        return json.put("DEVICES", devices).toString();
    }

    private String clientDataPath(Long customerID, String folder, String name) {
        // Uses the platform separator; for example, customer 3, folder dcm-settings and name
        // device-audit-settings give client-data/3/dcm-settings/device-audit-settings.json on
        // Linux.
        return "client-data" + File.separator + customerID + File.separator + folder + File.separator + name + ".json";
    }

    private void writeJSON(Long customerID, String folder, String name, JSONObject json) {
        Properties properties = new Properties();
        // Only top-level keys are copied, so nested arrays such as DEVICES go in as org.json
        // objects. org.json never holds null values, so Properties, which rejects null, is never
        // handed one.
        for (String key : json.keySet()) {
            properties.put(key, json.get(key));
        }
        // The bare name is passed as well as the full path.
        DCMUtil.getInstance().generateDCMJSON(customerID, properties, clientDataPath(customerID, folder, name), name);
    }

    private JSONObject putColumns(JSONObject json, Row row, String... columns) {
        for (String column : columns) {
            // A column whose value is null ends up absent from the JSON, because org.json's put
            // removes a key when given null.
            json.put(column, row.get(column));
        }
        return json;
    }

    /**
     * The value DCMPolicyService puts under "configDetails" for persistModifiedSingleConfig: POLICY_ID -> policy ids,
     * USER_RESOURCE_ID -> excluded user group ids.
     */
    public Map<String, Object> setConfigDetails(PolicyCollectionWrapperBean policyCollectionWrapperBean) {
        // The two keys are always present; a null policy or user group list is stored as a null
        // value under its key.
        Map<String, Object> configDetails = new HashMap<>();
        configDetails.put("POLICY_ID", policyCollectionWrapperBean.getPolicyIDs());
        configDetails.put("USER_RESOURCE_ID", policyCollectionWrapperBean.getExcludedUserGroupIDs());
        return configDetails;
    }
}
