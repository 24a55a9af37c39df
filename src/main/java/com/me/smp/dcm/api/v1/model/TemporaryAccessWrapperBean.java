/*
 * Request and result body for a temporary access policy, carrying the policy columns, the
 * temporary access settings, the audit times and users, and the device list. fillDataFromMap fills
 * most of the scalar fields from a map. DeviceControlController reads the bean to build the
 * Policy, TemporaryAccess and TemporaryAccessDevice rows, then sets policyID from the saved row.
 * actionType, multiConfigrationEnabled, autorunEnabled and the device list are not read from the
 * map and change only through their setters.
 */
package com.me.smp.dcm.api.v1.model;

import com.me.smp.dcm.core.constant.DCMDataConstants;

import java.util.List;
import java.util.Map;

public class TemporaryAccessWrapperBean {

    /**
     * DeviceControlController sets this to the generated POLICY_ID once the rows are written, and
     * then passes it to the handler that creates the encrypted access code.
     */
    private Long policyID;
    private String policyName;
    private String description;
    /**
     * A string, stored as given in Policy.POLICY_TYPE.
     */
    private String policyType;
    /**
     * Stored in PLATFORM_ID and parsed as an Integer, not a Long, when read from a map.
     */
    private Integer platformID;
    /**
     * computerID and userID go to COMPUTER_ID and USER_ID of the TemporaryAccess row.
     */
    private Long computerID;
    private Long userID;
    /**
     * Stored in TA_TYPE.
     */
    private Integer tempAccessType;
    /**
     * Stored in DURATION_TYPE; getTADurationType shows 1 with the fixed duration label and 2 with
     * the window label, and any other value as unknown.
     */
    private Integer durationType;
    /**
     * Starts at DCMDataConstants.TA_DURATION_FIXED_DEFAULT, so a bean built without a
     * durationMinutes value still stores a DURATION. A map that sets "durationMinutes" to null
     * replaces that default with null.
     */
    private Long durationMinutes = DCMDataConstants.TA_DURATION_FIXED_DEFAULT;
    /**
     * durationFrom and durationTo go to DURATION_FROM and DURATION_TO unchanged; nothing here
     * checks that durationFrom comes before durationTo.
     */
    private Long durationFrom;
    private Long durationTo;
    /**
     * Stored in EXPIRY_TIME.
     */
    private Long expiryTime;
    /**
     * Stored in ALLOWED_DEVICE as a Long.
     */
    private Long allowedDevice;
    private Integer actionType;
    private Boolean multiConfigrationEnabled;
    private Integer autorunEnabled;
    /**
     * Filled from the map's "accessCode" key as text.
     */
    private String accessCode;
    /**
     * The created time and user go to CREATED_TIME and CREATED_BY; the modified pair goes to
     * MODIFIED_TIME and MODIFIED_BY.
     */
    private Long createdTime;
    private Long modifiedTime;
    private Long createdUserID;
    private Long modifiedUserID;
    /**
     * DeviceControlController iterates this list to build device rows, so it must be set before
     * saving, even if only to an empty list. fillDataFromMap never fills it.
     */
    private List<TemporaryAccessDeviceBean> temporaryAccessDeviceBeanList;

    public Long getPolicyID() {
        return policyID;
    }

    public void setPolicyID(Long policyID) {
        this.policyID = policyID;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public Integer getPlatformID() {
        return platformID;
    }

    public void setPlatformID(Integer platformID) {
        this.platformID = platformID;
    }

    public Long getComputerID() {
        return computerID;
    }

    public void setComputerID(Long computerID) {
        this.computerID = computerID;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Integer getTempAccessType() {
        return tempAccessType;
    }

    public void setTempAccessType(Integer tempAccessType) {
        this.tempAccessType = tempAccessType;
    }

    public Integer getDurationType() {
        return durationType;
    }

    public void setDurationType(Integer durationType) {
        this.durationType = durationType;
    }

    public Long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public Long getDurationFrom() {
        return durationFrom;
    }

    public void setDurationFrom(Long durationFrom) {
        this.durationFrom = durationFrom;
    }

    public Long getDurationTo() {
        return durationTo;
    }

    public void setDurationTo(Long durationTo) {
        this.durationTo = durationTo;
    }

    public Long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public Long getAllowedDevice() {
        return allowedDevice;
    }

    public void setAllowedDevice(Long allowedDevice) {
        this.allowedDevice = allowedDevice;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public Boolean getMultiConfigrationEnabled() {
        return multiConfigrationEnabled;
    }

    public void setMultiConfigrationEnabled(Boolean multiConfigrationEnabled) {
        this.multiConfigrationEnabled = multiConfigrationEnabled;
    }

    public Integer getAutorunEnabled() {
        return autorunEnabled;
    }

    public void setAutorunEnabled(Integer autorunEnabled) {
        this.autorunEnabled = autorunEnabled;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Long getCreatedUserID() {
        return createdUserID;
    }

    public void setCreatedUserID(Long createdUserID) {
        this.createdUserID = createdUserID;
    }

    public Long getModifiedUserID() {
        return modifiedUserID;
    }

    public void setModifiedUserID(Long modifiedUserID) {
        this.modifiedUserID = modifiedUserID;
    }

    public List<TemporaryAccessDeviceBean> getTemporaryAccessDeviceBeanList() {
        return temporaryAccessDeviceBeanList;
    }

    public void setTemporaryAccessDeviceBeanList(List<TemporaryAccessDeviceBean> temporaryAccessDeviceBeanList) {
        this.temporaryAccessDeviceBeanList = temporaryAccessDeviceBeanList;
    }

    /**
     * Applies only the keys the map contains, so a partial map updates just those fields and
     * leaves the rest, including defaults, as they were. A key present with a null value clears
     * its field, and this also clears the durationMinutes default. Values are converted from their
     * string form: "1440" and 1440 both give 1440L, while "1.5" throws NumberFormatException and
     * leaves the later fields unset.
     */
    public void fillDataFromMap(Map<String, Object> map) {
        if (map.containsKey("policyID")) {
            policyID = map.get("policyID") == null ? null : Long.valueOf(map.get("policyID").toString());
        }
        if (map.containsKey("policyName")) {
            policyName = map.get("policyName") == null ? null : map.get("policyName").toString();
        }
        if (map.containsKey("description")) {
            description = map.get("description") == null ? null : map.get("description").toString();
        }
        if (map.containsKey("policyType")) {
            policyType = map.get("policyType") == null ? null : map.get("policyType").toString();
        }
        if (map.containsKey("platformID")) {
            // platformID, tempAccessType and durationType use Integer.valueOf, so a number outside
            // the int range throws NumberFormatException even though it would fit in a Long.
            platformID = map.get("platformID") == null ? null : Integer.valueOf(map.get("platformID").toString());
        }
        if (map.containsKey("computerID")) {
            computerID = map.get("computerID") == null ? null : Long.valueOf(map.get("computerID").toString());
        }
        if (map.containsKey("userID")) {
            userID = map.get("userID") == null ? null : Long.valueOf(map.get("userID").toString());
        }
        if (map.containsKey("tempAccessType")) {
            tempAccessType = map.get("tempAccessType") == null ? null : Integer.valueOf(map.get("tempAccessType").toString());
        }
        if (map.containsKey("durationType")) {
            durationType = map.get("durationType") == null ? null : Integer.valueOf(map.get("durationType").toString());
        }
        if (map.containsKey("durationMinutes")) {
            durationMinutes = map.get("durationMinutes") == null ? null : Long.valueOf(map.get("durationMinutes").toString());
        }
        if (map.containsKey("durationFrom")) {
            durationFrom = map.get("durationFrom") == null ? null : Long.valueOf(map.get("durationFrom").toString());
        }
        if (map.containsKey("durationTo")) {
            durationTo = map.get("durationTo") == null ? null : Long.valueOf(map.get("durationTo").toString());
        }
        if (map.containsKey("expiryTime")) {
            expiryTime = map.get("expiryTime") == null ? null : Long.valueOf(map.get("expiryTime").toString());
        }
        if (map.containsKey("allowedDevice")) {
            allowedDevice = map.get("allowedDevice") == null ? null : Long.valueOf(map.get("allowedDevice").toString());
        }
        if (map.containsKey("accessCode")) {
            accessCode = map.get("accessCode") == null ? null : map.get("accessCode").toString();
        }
        if (map.containsKey("createdTime")) {
            createdTime = map.get("createdTime") == null ? null : Long.valueOf(map.get("createdTime").toString());
        }
        if (map.containsKey("modifiedTime")) {
            modifiedTime = map.get("modifiedTime") == null ? null : Long.valueOf(map.get("modifiedTime").toString());
        }
        if (map.containsKey("createdUserID")) {
            createdUserID = map.get("createdUserID") == null ? null : Long.valueOf(map.get("createdUserID").toString());
        }
        if (map.containsKey("modifiedUserID")) {
            modifiedUserID = map.get("modifiedUserID") == null ? null : Long.valueOf(map.get("modifiedUserID").toString());
        }
    }
}
