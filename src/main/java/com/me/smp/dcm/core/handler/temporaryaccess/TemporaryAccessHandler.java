/*
 * Turns JSON request strings into temporary device access policies and keeps the related keys,
 * status and encrypted codes up to date. Both add methods parse their JSON with a private loader
 * into a TemporaryAccessWrapperBean and pass it to DeviceControlController with a FALSE flag. They
 * return the saved policy ID, or -1 when the loader gives null. Other methods do the following:
 * check that a resource is mapped to a temporary access record before reading its key; store an
 * agent status as a translated message; compare a policy's modified time with a stored server
 * parameter; and rebuild a policy's encrypted code from its stored data. Callers reach every
 * public method through the one instance that getInstance creates.
 */
package com.me.smp.dcm.core.handler.temporaryaccess;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DMIAMEncoder;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.dcm.api.v1.controller.DeviceControlController;
import com.me.smp.dcm.api.v1.model.TemporaryAccessDeviceBean;
import com.me.smp.dcm.api.v1.model.TemporaryAccessWrapperBean;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;
import com.me.smp.dcm.core.constant.DCMDataConstants;
import com.me.smp.dcm.core.dataprovider.dcm.ITemporaryAccessDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.TemporaryAccessDataProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TemporaryAccessHandler {

    /**
     * Shared instance, created on the first getInstance call and reused after that, because the
     * constructor is private.
     */
    private static TemporaryAccessHandler temporaryAccessHandler = null;
    /**
     * Every method here writes to this named logger, including routine entry messages at WARNING
     * level.
     */
    private static Logger logger = Logger.getLogger("TemporaryAccessLogger");

    private TemporaryAccessHandler() {
        
    }
    
    /**
     * On the first call, the null check creates the instance. Every later call returns that same
     * object.
     */
    public static TemporaryAccessHandler getInstance() {
        if ( temporaryAccessHandler == null ) {
            temporaryAccessHandler = new TemporaryAccessHandler();
        }
        return temporaryAccessHandler;
    }
    
    /**
     * Reads resource_id and temporaryAccessId with toString before parsing, so either a number or
     * numeric text works, for example 42 or "42". A failed mapping check is rethrown unchecked.
     * Any other failure, such as bad JSON, a missing key or non-numeric text, is only logged, and
     * the method returns null.
     */
    public String getTemporaryAccessKey(String strqData) {
        String accessKey = null;
        try {
            JSONObject tempAccessJson = SyMUtil.convertStringToJSONObject(strqData);
            Long resourceId = Long.parseLong(tempAccessJson.get("resource_id").toString());
            Long temporaryAccessID = Long.parseLong(tempAccessJson.get("temporaryAccessId").toString());

            logger.log(Level.WARNING, "Method- getTemporaryAccessKey invoked with id:{0}", temporaryAccessID);
            // The key is read only after the data provider confirms that this temporary access ID
            // belongs to the given resource. Otherwise the method goes straight to the
            // unauthorized path.
            if(!TemporaryAccessDataProvider.getInstance().validateTempAccessResourceMapping(temporaryAccessID, resourceId)) {
                throw new DCAPIException(Response.Status.UNAUTHORIZED, DCAPIErrorCodes.UAC_UNAUTHORIZED, "dc.rest.authentication.unauthorized");
            }
            accessKey = TemporaryAccessDataProvider.getInstance().getTemporaryAccessKey(temporaryAccessID);
        } catch (DCAPIException ex) {
            logger.log(Level.WARNING,"Trying to Access Unauthorized TempAccessCode : ", ex);
            // Wrapping the exception makes a resource mismatch reach the caller as an unchecked
            // exception. A plain lookup failure instead comes back as null.
            throw new RuntimeException("Trying to Access Unauthorized TempAccessCode : " , ex);
        }  catch (Exception ex) {
            logger.log(Level.WARNING, "Exception while accessing TA_Key from DB table : ", ex);
        }
        return accessKey;
    }
    /**
     * Uses the loader that accepts many devices and a chosen duration window. A null bean means
     * the input was rejected or could not be parsed, and the caller gets -1. Exceptions from the
     * controller save are not caught here and reach the caller.
     */
    public Long addTemporaryAccessRequest(String jsonData) throws Exception {
        logger.log(Level.WARNING, "Method- addTemporaryAccessRequest invoked ");

        TemporaryAccessWrapperBean temporaryAccessWrapperBean = loadTemporaryAccessObj(jsonData);
        logger.log(Level.WARNING, "TA Name: {0}", temporaryAccessWrapperBean != null ? temporaryAccessWrapperBean.getPolicyName() : null);
        
        if(temporaryAccessWrapperBean != null){
            return (DeviceControlController.getInstance().addUpdateTemporaryAccessPolicy(temporaryAccessWrapperBean, Boolean.FALSE)).getPolicyID();
        }
        return -1L;
    }

    /**
     * Same flow as addTemporaryAccessRequest, but it uses the agent loader. That loader builds a
     * policy for exactly one device, identified by vendor, product and serial values.
     */
    public Long addTemporaryAccessAgentRequest(String jsonData) throws Exception {
        logger.log(Level.WARNING, "Method- addTemporaryAccessAgentRequest invoked ");

        TemporaryAccessWrapperBean temporaryAccessWrapperBean = loadTemporaryAccessReqObj(jsonData);
        logger.log(Level.WARNING, "TA Name: {0}", temporaryAccessWrapperBean != null ? temporaryAccessWrapperBean.getPolicyName() : null);

        if(temporaryAccessWrapperBean != null){
            return (DeviceControlController.getInstance().addUpdateTemporaryAccessPolicy(temporaryAccessWrapperBean, Boolean.FALSE)).getPolicyID();
        }
        return -1L;

    }

    /**
     * Expects temporary_access_id, status and remarks. A missing key makes the get call throw, and
     * the method returns "failed". The status text is passed through I18N.getMsg as a message key,
     * so the translated message is what gets stored.
     */
    public String updateTAStatus(String jsonData) {
        String result = "failed";

        try {

            logger.log(Level.WARNING, "Method- updateTAStatus invoked ");

            JSONObject taJsonObj = SyMUtil.convertStringToJSONObject(jsonData);
            Long taID = taJsonObj.getLong("temporary_access_id");
            logger.log(Level.WARNING, "Method- updateTAStatus for Id: {0} ", taID);
            String status = taJsonObj.getString("status");
            String remark = taJsonObj.getString("remarks");
            // The ID must be positive and the status must not be blank. For example, an ID of 0 or
            // a status of " " leaves the result as "failed" and changes no data.
            if(taID != null && taID > 0L && status != null && ! status.trim().equalsIgnoreCase("")) {
                TemporaryAccessDataProvider.getInstance().updateTAAgentStatus(I18N.getMsg(status) , remark, taID);
                result = "success";
            }
        } catch(Exception ex){
            logger.log(Level.SEVERE,"Exception while updating TA Status : ", ex);
            result = "failed";
        }
        return result;
    }
    
    /**
     * Builds a single-device policy from an agent request. Duration defaults to type 1 with
     * TA_DURATION_FIXED_DEFAULT minutes, and the start time is the current time. It returns null
     * for any of these: resource_id of 0 or less, supported_device_id of 0 or less, a missing
     * VENDORID, PRODID or SERIALNO, or any exception.
     */
    private TemporaryAccessWrapperBean loadTemporaryAccessReqObj(String jsonStr) {
        TemporaryAccessWrapperBean temporaryAccessWrapperBean = null;
        Long durationMinutes = DCMDataConstants.TA_DURATION_FIXED_DEFAULT;
        int durationType = 1;
        try {
            JSONObject taJsonObj =  SyMUtil.convertStringToJSONObject(jsonStr);
            // A resource_id of 0 or less skips the whole block, so the method returns the initial
            // null.
            if (taJsonObj.getLong("resource_id") > 0) {
                temporaryAccessWrapperBean = new TemporaryAccessWrapperBean();
                temporaryAccessWrapperBean.setComputerID(Long.parseLong(taJsonObj.getString("resource_id")));
                // A named user is looked up as a user resource. If the lookup gives null or a
                // value of 0 or less, the policy falls back to the "All Users Group" resource, and
                // a blank user does the same. Because of the unboxing in the comparison, a null
                // from the group lookup throws, and the catch then returns null.
                if (taJsonObj.getString("user") != null && ! taJsonObj.getString("user").trim().equalsIgnoreCase("")) {
                    Long userID = ResourceDataProvider.getInstance().getUserResourceID(taJsonObj.getString("user"));
                    if (userID != null && userID > 0) {
                        temporaryAccessWrapperBean.setUserID(userID);
                    } else {
                        userID = ResourceDataProvider.getInstance().getResourceID("All Users Group");
                        if (userID > 0) {
                            temporaryAccessWrapperBean.setUserID(userID);
                        }
                    }
                } else {
                    Long userID = ResourceDataProvider.getInstance().getResourceID("All Users Group");
                    if (userID > 0) {
                        temporaryAccessWrapperBean.setUserID(userID);
                    }
                }
                // expiry_time is optional. optLong gives 0 when the value cannot be read as a
                // number.
                if(taJsonObj.has("expiry_time")){
                    temporaryAccessWrapperBean.setExpiryTime(taJsonObj.optLong("expiry_time", 0L));
                }
                // duration_type and duration_time override the defaults only when they are present
                // and not blank as text. For example, "duration_time": "" keeps
                // TA_DURATION_FIXED_DEFAULT.
                if (taJsonObj.has("duration_type") && taJsonObj.get("duration_type") != null && ! taJsonObj.get("duration_type").toString().trim().equalsIgnoreCase("")) {
                    durationType = taJsonObj.getInt("duration_type");
                }
                if (taJsonObj.has("duration_time") && taJsonObj.get("duration_time") != null && ! taJsonObj.get("duration_time").toString().trim().equalsIgnoreCase("")) {
                    durationMinutes = taJsonObj.getLong("duration_time");
                }
                temporaryAccessWrapperBean.setDurationType(durationType);
                temporaryAccessWrapperBean.setDurationMinutes(durationMinutes);

                // The access window starts at the moment the request is built. No duration end
                // time is set on this path.
                temporaryAccessWrapperBean.setDurationFrom(System.currentTimeMillis());
                temporaryAccessWrapperBean.setDurationFrom(System.currentTimeMillis());
                temporaryAccessWrapperBean.setTempAccessType(4);
                temporaryAccessWrapperBean.setAllowedDevice(0L);
                temporaryAccessWrapperBean.setCreatedTime(System.currentTimeMillis());
                temporaryAccessWrapperBean.setModifiedTime(System.currentTimeMillis());
                // The system user name from the auth API resolves the creator and modifier IDs.
                temporaryAccessWrapperBean.setCreatedUserID(DMUserHandler.getUserID(ApiFactoryProvider.getAuthUtilAccessAPI().getSystemUserName()));
                temporaryAccessWrapperBean.setModifiedUserID(DMUserHandler.getUserID(ApiFactoryProvider.getAuthUtilAccessAPI().getSystemUserName()));
                temporaryAccessWrapperBean.setPolicyType("TemporaryAccess");
                // OS_PLATFORM is cast straight from Object to int, so it only works when the JSON
                // holds it as an Integer. Any other type throws, and the whole request becomes
                // null. When the key is absent, the platform is 1.
                temporaryAccessWrapperBean.setPlatformID(taJsonObj.has("OS_PLATFORM")?(int) taJsonObj.get("OS_PLATFORM"):1);
                temporaryAccessWrapperBean.setActionType(0);
                temporaryAccessWrapperBean.setMultiConfigrationEnabled(Boolean.FALSE);
                temporaryAccessWrapperBean.setAutorunEnabled(0);
                // The name joins the user with the group name looked up for resource_id. For
                // example, user "user1" with a group named "Lab" gives "TA FOR user1 In Lab".
                temporaryAccessWrapperBean.setPolicyName("TA FOR " + (taJsonObj.getString("user") == null ? "All Users Group In "+ResourceDataProvider.getInstance().getGroupName(taJsonObj.getLong("resource_id")): taJsonObj.getString("user") + " In " + ResourceDataProvider.getInstance().getGroupName(taJsonObj.getLong("resource_id"))));
                // The description carries the caller-supplied reason text, so it is HTML-encoded
                // before being stored.
                temporaryAccessWrapperBean.setDescription(DMIAMEncoder.encodeHTML("Request temporary access  computer-id:" + temporaryAccessWrapperBean.getComputerID() + "reason: " + (taJsonObj.getString("reason") == null ? "" : taJsonObj.getString("reason"))));

                // Checked only after the bean is filled. A supported_device_id of 0 or less throws
                // away all that work and returns null.
                if (taJsonObj.getLong("supported_device_id") <= 0) {
                    return null;
                }

                // All three hardware identifiers must be present. Without them, the method returns
                // null and never produces a policy with no devices.
                if (taJsonObj.has("VENDORID") && taJsonObj.getString("VENDORID") != null 
                        && taJsonObj.has("SERIALNO") && taJsonObj.getString("SERIALNO") != null
                        && taJsonObj.has("PRODID") && taJsonObj.getString("PRODID") != null) {
                    List<TemporaryAccessDeviceBean> temporaryAccessDeviceBeans = new ArrayList<>();
                    TemporaryAccessDeviceBean temporaryAccessDeviceBean = new TemporaryAccessDeviceBean();
                    temporaryAccessDeviceBean.setSupportedDeviceID(taJsonObj.getLong("supported_device_id"));
                    // Instance paths are XML-unescaped, e.g. "A&amp;B" is stored as "A&B".
                    temporaryAccessDeviceBean.setDeviceInstancePath(taJsonObj.has("device_instance_path")?StringEscapeUtils.unescapeXml(taJsonObj.getString("device_instance_path")):"");
                    temporaryAccessDeviceBean.setParentInstancePath(taJsonObj.has("PARENT_INSTANCE_ID")?StringEscapeUtils.unescapeXml(taJsonObj.getString("PARENT_INSTANCE_ID")):"");
                    // Appending "" turns numeric and text identifiers alike into strings.
                    temporaryAccessDeviceBean.setVendorHexID(taJsonObj.has("VENDORID")?(taJsonObj.get("VENDORID") + ""):"");
                    temporaryAccessDeviceBean.setProductHexID(taJsonObj.has("PRODID")?(taJsonObj.get("PRODID") + ""):"");
                    temporaryAccessDeviceBean.setSerialNo(taJsonObj.has("SERIALNO")?(taJsonObj.get("SERIALNO") + ""):"");
                    // The single device always gets exclusion type 2. The pattern entries in
                    // loadTemporaryAccessObj use 3 instead.
                    temporaryAccessDeviceBean.setExclusionType(2);
                    temporaryAccessDeviceBeans.add(temporaryAccessDeviceBean);
                    temporaryAccessWrapperBean.setTemporaryAccessDeviceBeanList(temporaryAccessDeviceBeans);
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            // A parse or lookup failure anywhere leaves null. The add methods then return -1
            // instead of saving.
            logger.log(Level.WARNING, "Exception while converting Json to temp access object : ", ex);
            temporaryAccessWrapperBean = null;
        }
        return temporaryAccessWrapperBean;
    }
    /**
     * Builds a policy from the request form that supports many devices. It differs from the agent
     * loader in these ways: an unknown named user gives null instead of falling back;
     * duration_type is required and must be positive; allow_devices is read and clamped; and
     * devices come from two arrays. Both arrays must be present, because getJSONArray throws on a
     * missing key, and the catch turns that into null.
     */
    private TemporaryAccessWrapperBean loadTemporaryAccessObj(String jsonStr) {
        TemporaryAccessWrapperBean temporaryAccessWrapperBean = null;
        // One list collects entries from both arrays, so exact devices and pattern entries end up
        // side by side on one policy.
        List<TemporaryAccessDeviceBean> temporaryAccessDeviceBeans = new ArrayList<>();
        try {
            JSONObject taJsonObj =  SyMUtil.convertStringToJSONObject(jsonStr);
            if (taJsonObj.getLong("resource_id") > 0) {
                temporaryAccessWrapperBean = new TemporaryAccessWrapperBean();
                temporaryAccessWrapperBean.setComputerID(taJsonObj.getLong("resource_id"));
                if (taJsonObj.getString("user") != null && ! taJsonObj.getString("user").trim().equalsIgnoreCase("")) {
                    Long userID = ResourceDataProvider.getInstance().getResourceID(taJsonObj.getString("user"));
                    // If the named user does not resolve to a positive resource ID, the method
                    // rejects the request instead of applying it to all users.
                    if (userID > 0) {
                        temporaryAccessWrapperBean.setUserID(userID);
                    } else {
                        return null;
                    }
                } else {
                    Long userID = ResourceDataProvider.getInstance().getResourceID("All Users Group");
                    if (userID > 0) {
                        temporaryAccessWrapperBean.setUserID(userID);
                    }
                }
                // Type 1 takes its minutes from duration_time, but only when that value is
                // positive. For example, type 1 with duration_time 30 gives 30 minutes, and with
                // duration_time 0 the minutes stay unset.
                if (taJsonObj.getInt("duration_type") > 0) {
                    temporaryAccessWrapperBean.setDurationType(taJsonObj.getInt("duration_type"));
                    if (temporaryAccessWrapperBean.getDurationType() == 1 && taJsonObj.getLong("duration_time") > 0) {
                        temporaryAccessWrapperBean.setDurationMinutes(taJsonObj.getLong("duration_time"));
                    }
                } else {
                    return null;
                }
                if(taJsonObj.has("expiry_time")){
                    temporaryAccessWrapperBean.setExpiryTime(taJsonObj.optLong("expiry_time", 0L));
                }
                // Because && short-circuits, type 1 never reads duration_from. Type 2 needs both
                // keys and a strictly later end. For example, from 1000 and to 5000 sets the
                // window, while to 1000 leaves both unset and the bean is still returned.
                if (temporaryAccessWrapperBean.getDurationType() == 2 && taJsonObj.getLong("duration_from") > 0 && taJsonObj.getLong("duration_to") > taJsonObj.getLong("duration_from")) {
                    temporaryAccessWrapperBean.setDurationFrom(taJsonObj.getLong("duration_from"));
                    temporaryAccessWrapperBean.setDurationTo(taJsonObj.getLong("duration_to"));
                }
                temporaryAccessWrapperBean.setTempAccessType(4);
                // A negative count is stored as 0, so -5 becomes 0. A missing allow_devices key
                // throws, and the request becomes null.
                temporaryAccessWrapperBean.setAllowedDevice(taJsonObj.getLong("allow_devices") < 0 ? 0L : taJsonObj.getLong("allow_devices"));
                temporaryAccessWrapperBean.setCreatedTime(System.currentTimeMillis());
                temporaryAccessWrapperBean.setModifiedTime(System.currentTimeMillis());

                // This path resolves the creator and modifier from the fixed "DC-SYSTEM-USER"
                // login name, not from the auth API's system user name.
                Long systemUserID = DMUserHandler.getUserID("DC-SYSTEM-USER");
                temporaryAccessWrapperBean.setCreatedUserID(systemUserID);
                temporaryAccessWrapperBean.setModifiedUserID(systemUserID);

                temporaryAccessWrapperBean.setPolicyType("TemporaryAccess");
                temporaryAccessWrapperBean.setPlatformID(1);
                temporaryAccessWrapperBean.setActionType(0);
                temporaryAccessWrapperBean.setMultiConfigrationEnabled(Boolean.FALSE);
                temporaryAccessWrapperBean.setAutorunEnabled(0);
                // The name is "TA_" followed by the user. For example, user "user1" gives
                // "TA_user1".
                temporaryAccessWrapperBean.setPolicyName("TA_"  + (taJsonObj.getString("user") == null ? "All Users Group"+taJsonObj.getLong("resource_id"): taJsonObj.getString("user")));
                temporaryAccessWrapperBean.setDescription("Request temporary access for computer-id"+ temporaryAccessWrapperBean.getComputerID());
                // Each array element is an object whose keys are supported device IDs written as
                // numeric text and whose values are instance paths. For example, {"12":"path"}
                // adds one bean with ID 12 and exclusion type 2. Blank paths are skipped, and a
                // non-numeric key throws, which nulls the request.
                JSONArray jsonArray  = taJsonObj.getJSONArray("access_to_Devices");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOBJ = jsonArray.getJSONObject(i);
                    Iterator iterator = jsonOBJ.keys();
                    while(iterator.hasNext()) {
                        String deviceKey = iterator.next().toString();
                        String deviceInstance = jsonOBJ.getString(deviceKey);
                        if(deviceInstance != null && ! deviceInstance.trim().equalsIgnoreCase("")) {
                            TemporaryAccessDeviceBean temporaryAccessDeviceBean = new TemporaryAccessDeviceBean();
                            temporaryAccessDeviceBean.setSupportedDeviceID(Long.parseLong(deviceKey));
                            temporaryAccessDeviceBean.setDeviceInstancePath(StringEscapeUtils.unescapeXml(deviceInstance));
                            temporaryAccessDeviceBean.setExclusionType(2);
                            temporaryAccessDeviceBeans.add(temporaryAccessDeviceBean);
                        }
                    }
                }
                // Pattern entries have the same shape but get exclusion type 3. Their text is
                // stored exactly as received, without XML unescaping.
                jsonArray  = taJsonObj.getJSONArray("access_to_device_patterns");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOBJ = jsonArray.getJSONObject(i);
                    Iterator iterator = jsonOBJ.keys();
                    while(iterator.hasNext()) {
                        String deviceKey = iterator.next().toString();
                        String deviceInstance = jsonOBJ.getString(deviceKey);
                        if(deviceInstance != null && ! deviceInstance.trim().equalsIgnoreCase("")) {
                            TemporaryAccessDeviceBean temporaryAccessDeviceBean = new TemporaryAccessDeviceBean();
                            temporaryAccessDeviceBean.setSupportedDeviceID(Long.parseLong(deviceKey));
                            temporaryAccessDeviceBean.setDeviceInstancePath(deviceInstance);
                            temporaryAccessDeviceBean.setExclusionType(3);
                            temporaryAccessDeviceBeans.add(temporaryAccessDeviceBean);
                        }
                    }
                }
                temporaryAccessWrapperBean.setTemporaryAccessDeviceBeanList(temporaryAccessDeviceBeans);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Exception while converting Json to temp access object : ", ex);
            temporaryAccessWrapperBean = null;
        }
        return temporaryAccessWrapperBean;
    }

    /**
     * Checks whether the policy was last modified before the server's recorded TA update time.
     * @param policyID
     * @return true if the policy's modified time is older than the server update time, else false
     */
    public Boolean validateTAUpdateTime(Long policyID) {
        // Defaults to false. The method only returns true when both timestamps are found and the
        // policy's time is the earlier one.
        Boolean result = Boolean.FALSE;
        Long policyTime = null;
        // When the DCP_TA_PPM_TIME parameter is absent, the method returns false without running
        // the query. A non-numeric value is parsed outside the try block, so its
        // NumberFormatException reaches the caller.
        String time = SyMUtil.getSyMParameter("DCP_TA_PPM_TIME");
        Long serverUpdatedTime = time != null ? Long.valueOf(Long.parseLong(time)) : null;
        logger.log(Level.INFO, "Invoked validateTAUpdateTime");
        try {
            if (serverUpdatedTime != null) {
                // The inner join means a policy with no TemporaryAccess row gives an empty result,
                // and the method returns false.
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Policy"));
                selectQuery.addJoin(new Join("Policy", "TemporaryAccess", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
                selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
                selectQuery.addSelectColumn(Column.getColumn("TemporaryAccess", "TEMPORARY_ACCESS_ID"));
                selectQuery.addSelectColumn(Column.getColumn("TemporaryAccess", "POLICY_ID"));
                selectQuery.addSelectColumn(Column.getColumn("Policy", "MODIFIED_TIME"));
                selectQuery.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
                DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
                if (dataObject != null && !dataObject.isEmpty()) {
                    Row row = dataObject.getFirstRow("Policy");
                    policyTime = (Long) row.get("MODIFIED_TIME");
                }
                // For example, a policy modified at 1000 with a server time of 2000 gives true.
                // Equal times give false.
                if (policyTime != null && policyTime < serverUpdatedTime) {
                    result = Boolean.TRUE;
                }
            }
        } catch (Exception ex) {
            // Query failures are logged and swallowed, so the method returns false.
            logger.log(Level.INFO, "Exception occurred::", ex);
        }
        return result;
    }
    
     /**
     * Regenerates the encrypted TA code from the policy's stored temporary access data and saves it.
     * @param policyID
     */
    public  void updateNewEncryptedTACode(Long policyID) {
        ITemporaryAccessDataProvider temporaryAccessDataProvider = TemporaryAccessDataProvider.getInstance();
        DCMBeanProcessService dcmBeanProcessService = DCMBeanProcessService.getInstance();

        logger.log(Level.INFO, "Invoked updateNewEncryptedTACode");
        try {
            // Loads the stored temporary access data for the policy, converts it to JSON, encrypts
            // that JSON, and saves the result as the policy's generated code.
            String jsonDataStr = dcmBeanProcessService.convertTemporaryAccessDOToJson(temporaryAccessDataProvider.getTemporaryAccess(policyID));
            logger.log(Level.INFO, "Temporary Access policy data from DB is converted to JSON string. {0}", jsonDataStr);
            temporaryAccessDataProvider.updateTAGeneratedCode(dcmBeanProcessService.encryptJsonData(jsonDataStr), policyID);
            logger.log(Level.INFO, "Temporary Access policy data from DB is encrypted nd updated");
        } catch (Exception ex) {
            // Failures at any step are logged at INFO level and not rethrown, so the caller cannot
            // tell whether the code was updated.
            logger.log(Level.INFO, "Exception occurred::", ex);
        }
    }
}
