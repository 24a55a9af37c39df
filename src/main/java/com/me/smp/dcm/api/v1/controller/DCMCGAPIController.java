/*
 * Serves the custom-group API operations: listing groups, reading one group with or without its
 * members, creating and deleting groups, and adding or removing static members. Each public method
 * reads the request's parameter map and validates ids against a digits-only pattern. Where a
 * method checks access, it checks the caller's role or group scope. It then calls the custom-group
 * core utilities and turns the returned Hashtables into JSON through convertToCGJSON and
 * fillMemberDetails. Validation failures and caught exceptions all return through getStatusJSON
 * with a response_code and a localized status. No instance state is kept; only the static logger
 * is shared.
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.i18n.I18N;
import com.adventnet.sym.server.admin.SoMCustomGroupingHandler;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.webclient.api.util.APIRequest;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DCMCGAPIController {

    /**
     * Shared by all instances. getStatusJSON writes every error message here at SEVERE, including
     * 400 and 401 outcomes.
     */
    private static Logger logger = Logger.getLogger("SMPAPILogger");

    /**
     * Builds {"custom_groups": [...]} from the groups the core lookup returns for the current
     * customer and the caller's login id, with optional searchtext and optional startindex and
     * limit paging. A missing loginid makes toString throw, and the catch turns that into a 500.
     */
    public JSONObject getAllCustomGroups(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();

        try {
            HashMap parameterList = apiRequest.getParameterList();
            String searchText = parameterList.get("searchtext") != null ? (String) parameterList.get("searchtext") : null;
            Integer start = null;
            Integer limit = null;
            // matches() needs the whole value to be digits, so "-1", "" and "2.5" get 400. A digit
            // string too large for an int, such as "3000000000", passes this check, but
            // Integer.parseInt then throws and the result is 500.
            String regex = "\\d+";
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            logger.log(Level.INFO, "get all CG CustId:", customerId);
            if (parameterList.get("startindex") != null) {
                if (!parameterList.get("startindex").toString().matches(regex)) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Provided start index is not a valid digit");
                }

                start = Integer.parseInt(parameterList.get("startindex").toString());
            }

            if (parameterList.get("limit") != null) {
                if (!parameterList.get("limit").toString().matches(regex)) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Provided limit is not a valid digit");
                }

                limit = Integer.parseInt(parameterList.get("limit").toString());
            }

            JSONArray jsonArray = new JSONArray();
            // For any paging value that was absent, null is passed through to the lookup.
            List<Hashtable> cgList = SoMCustomGroupCoreUtil.getInstance()
                    .getAllCustomGroups(customerId, null, null, new Long[]{1L, 2L},
                            new Long[]{1L, 5L}, start, limit, null, searchText, loginId, new Boolean[0]);

            for (Hashtable cgDetails : cgList) {
                JSONObject cgJsonObject = convertToCGJSON(cgDetails, false);

                // convertToCGJSON returns null only for a null entry, so only such entries are
                // skipped.
                if (cgJsonObject != null) {
                    jsonArray.put(cgJsonObject);
                }
            }
            jsonObject.put("custom_groups", jsonArray);
            return jsonObject;
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while fetching all CG via API" + ex);
        }
    }

    /**
     * Returns {"custom_group": ...} with member details for one groupid, after getUserCGScope
     * confirms the login may see that group (401 otherwise). Only the first non-null converted
     * entry is used. If the lookup returns nothing, the empty object is returned with no
     * response_code.
     */
    public JSONObject getCustomGroupMembers(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();

        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            logger.log(Level.INFO, "get CG details CustId:", customerId);
            String regex = "\\d+";
            if (parameterList.get("groupid") != null) {
                if (!parameterList.get("groupid").toString().matches(regex)) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Provided groupid is not a valid digit");
                }

                Long groupId = Long.parseLong(parameterList.get("groupid").toString());
                boolean isCGInScope = this.getUserCGScope(loginId, groupId);
                if (!isCGInScope) {
                    return getStatusJSON(401, "dc.common.FAILURE", "Provided groupid is not in user scope");
                }

                List<Hashtable> cgList = SoMCustomGroupCoreUtil.getInstance()
                        .getAllCustomGroups(customerId, null, new Long[]{groupId}, new Long[]{1L, 2L},
                                new Long[]{1L, 5L}, 0, 2, null, null, loginId, new Boolean[0]);
                for (Hashtable cgDetails : cgList) {
                    JSONObject cgJsonObject = convertToCGJSON(cgDetails, true);
                    if (cgJsonObject != null) {
                        jsonObject.put("custom_group", cgJsonObject);
                        return jsonObject;
                    }
                }
            } else {
                return getStatusJSON(400, "dc.common.FAILURE", "groupid is not provided");
            }
            return jsonObject;
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while fetching  CG members with id via API" + ex);
        }
    }

    /**
     * Uses the same lookup as getCustomGroupMembers but makes no scope check and leaves out member
     * details. The first non-null group found is returned, and an empty result yields the empty
     * object.
     */
    public JSONObject getGroupDetails(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();
        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            logger.log(Level.INFO, "get CG details CustId:", customerId);
            String regex = "\\d+";
            if (parameterList.get("groupid") != null) {
                if (!parameterList.get("groupid").toString().matches(regex)) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Provided groupid is not a valid digit");
                }

                Long groupId = Long.parseLong(parameterList.get("groupid").toString());
                List<Hashtable> cgList = SoMCustomGroupCoreUtil.getInstance()
                        .getAllCustomGroups(customerId, null, new Long[]{groupId}, new Long[]{1L, 2L},
                                new Long[]{1L, 5L}, 0, 2, null, null, loginId, new Boolean[0]);
                for (Hashtable cgDetails : cgList) {
                    JSONObject cgJsonObject = convertToCGJSON(cgDetails, false);
                    if (cgJsonObject != null) {
                        jsonObject.put("custom_group", cgJsonObject);
                        return jsonObject;
                    }
                }
            } else {
                return getStatusJSON(400, "dc.common.FAILURE", "Provided groupid is not provided");
            }
            return jsonObject;
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while fetching CG with ID via API" + ex);
        }
    }

    /**
     * Creates a custom group, for Settings_Admin users only. Checks run in this order: name
     * present, name characters, name uniqueness, description, group_type, category, members. The
     * first failure returns 400. On success the group is created, event 1201 is logged and
     * response_code 201 is returned.
     */
    public JSONObject addCustomGroup(APIRequest apiRequest) {

        JSONObject jsonObject = new JSONObject();

        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            if (!SoMUserHandler.isUserInRole(loginId, "Settings_Admin")) {
                return getStatusJSON(401, "dc.common.FAILURE", "User dont have privilege to create Custom Group");
            }

            HashMap cgDetails = new HashMap();
            String cgName = null;
            int groupType = 1;
            String regex = "\\d+";
            // The trailing star lets an empty name or description pass this pattern.
            String nameRegex = "[a-zA-Z0-9-_ ]*";
            List<Long> groupmembers = new ArrayList();
            if (parameterList.get("name") == null) {
                return getStatusJSON(400, "dc.common.FAILURE", "Group Name is not provided");
            }

            // A name that is not a String throws ClassCastException here, which the catch turns
            // into 500.
            cgName = (String) parameterList.get("name");
            if (!cgName.matches(nameRegex)) {
                return getStatusJSON(400, "dc.common.FAILURE", "Provided name has invalid characters");
            }

            // A positive resource id for the name means the name is taken, which gives 400.
            Long cgId = ResourceDataProvider.getInstance().getResourceID(cgName);
            if (cgId != null && cgId > 0L) {
                return getStatusJSON(400, "dc.common.FAILURE", "Group Name already exists.");
            }

            // Description is optional and is checked only when present; when absent it is stored
            // as an empty string.
            if (parameterList.get("description") != null && !parameterList.get("description").toString()
                    .matches(nameRegex)) {
                return getStatusJSON(400, "dc.common.FAILURE", "Provided description has invalid characters");
            }

            if (parameterList.get("group_type") == null) {
                return getStatusJSON(400, "dc.common.FAILURE", "Group type is not provided");
            }

            if (!parameterList.get("group_type").toString().matches(regex)) {
                return getStatusJSON(400, "dc.common.FAILURE", "Provided group_type is not a valid digit");
            }

            // Only 1 and 2 are accepted. For example "3" passes the digit check above but falls to
            // the else branch and gets 400.
            if (Integer.parseInt(parameterList.get("group_type").toString()) >= 1 &&
                    Integer.parseInt(parameterList.get("group_type").toString()) <= 2) {
                groupType = Integer.parseInt(parameterList.get("group_type").toString());
                if (parameterList.get("group_category") == null) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Category is not provided");
                }

                if (!parameterList.get("group_category").toString().matches(regex)) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Provided group_category is not a valid digit");
                }
                // memberids must already be a JSONArray in the parameter map; any other type
                // throws ClassCastException and yields 500.
                JSONArray resIds = (JSONArray) parameterList.get("memberids");
                if (resIds == null || resIds.length() < 1) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Group members not provided");
                }

                // The new group's customer is taken from the first member id alone.
                Long customerId = CustomerInfoUtil.getInstance()
                        .getCustomerIDForResID(Long.parseLong(resIds.get(0).toString()));

                for (int i = 0; i < resIds.length(); ++i) {
                    // Member ids get no digit check; a non-numeric entry makes Long.parseLong
                    // throw, giving 500.
                    groupmembers.add(Long.parseLong(resIds.get(i).toString()));
                }

                cgDetails.put("groupName", cgName);
                cgDetails.put("description", parameterList.get("description") == null ? ""
                        : parameterList.get("description").toString());
                // The raw parameter value is stored here, not a parsed number, even though it was
                // checked as digits.
                cgDetails.put("groupCategory", parameterList.get("group_category"));
                cgDetails.put("groupType", groupType);
                String loginName = DCMApiFactoryProvider.getDCMMetaDataApi().getLoginNameFromId(loginId);
                cgDetails.put("loginName", loginName);
                cgDetails.put("resourceIds", groupmembers);
                cgDetails.put("isOtherProductCG", Boolean.FALSE);
                cgDetails.put("isAutoCreateCG", Boolean.FALSE);
                DCMApiFactoryProvider.getDCMMetaDataApi().createCustomGroup(cgDetails, customerId);
                String i18n = "desktopcentral.admin.customGroup.created_successfuly";
                String args = cgName;
                // The event records the login name from the auth utility, while cgDetails got the
                // name resolved from loginid.
                DCEventLogUtil.getInstance().addEvent(1201, ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName(),
                        null, i18n, args, false, customerId);
                jsonObject.put("response_code", 201);
                jsonObject.put("status", I18N.getMsg("dc.common.SUCCESS", new Object[0]));
                return jsonObject;
            } else {
                return getStatusJSON(400, "dc.common.FAILURE", "Provided group_type is not a valid digit");
            }
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while creating new  CG via API" + ex);
        }
    }

    /**
     * Deletes every group listed in groupids, for Settings_Admin users. All entries are validated
     * before any deletion starts, so a bad or un-editable id in any position leaves every group in
     * place. On success event 1203 is logged and the empty object built at the start is returned.
     */
    public JSONObject deleteCustomGroup(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();
        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            if (!SoMUserHandler.isUserInRole(loginId, "Settings_Admin")) {
                return getStatusJSON(401, "dc.common.FAILURE", "User dont have privilege to delete Custom Group");
            }

            JSONArray resIds = (JSONArray) parameterList.get("groupids");
            if (resIds == null) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID to delete is not provided");
            }

            List<Long> defaultGroups = SoMCustomGroupCoreUtil.getUnEditableCGs();
            Long[] groupids = new Long[resIds.length()];
            String regex = "\\d+";
            int validCount = 0;

            // Each entry must be digits and must not be in the un-editable list. A default id
            // returns at once, while a non-digit entry is only left uncounted. Example:
            // ["12","ab"] gives validCount 1 against length 2, so the count check below returns
            // 400.
            for (int i = 0; i < resIds.length(); ++i) {
                if (resIds.get(i).toString().matches(regex)) {
                    if (defaultGroups.contains(Long.valueOf(resIds.get(i).toString()))) {
                        logger.log(Level.WARNING, "GroupID provided in array to delete is default/edit disabled group id");
                        jsonObject.put("response_code", 400);
                        jsonObject.put("status", I18N.getMsg("dc.common.FAILURE", new Object[0]));
                        return getStatusJSON(400, "dc.common.FAILURE", "GroupID provided in array to delete is default/edit disabled group id");
                    }

                    groupids[i] = Long.parseLong(resIds.get(i).toString());
                    validCount++;
                }
            }
            if (validCount < resIds.length()) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID provided in array to delete is not valid");
            }
            // Each group's customer is resolved from its own id. Deletions run one at a time, so
            // an exception partway returns 500 after the earlier groups are already gone. An empty
            // groupids array skips this loop but still logs the event.
            for (Long cgId : groupids) {
                SoMCustomGroupCoreUtil.getInstance().deleteCustomGroup(cgId, CustomerInfoUtil.getInstance().getCustomerIDForResID(cgId), false);
            }
            String i18n = "desktopcentral.admin.customGroup.deleted_successfully";
            String args = "Groups";
            DCEventLogUtil.getInstance().addEvent(1203, DCMApiFactoryProvider.getDCMMetaDataApi().getLoginNameFromId(loginId.longValue()), null, i18n, args, false, CustomerInfoUtil.getInstance().getCustomerId());
            return jsonObject;
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while deleting CG via API" + ex);
        }
    }

    /**
     * Adds static members to one editable group, for Settings_Admin users. Ids must all be digits.
     * They are then filtered by SMPResourceService to managed resources of the group's type and
     * merged with the current members, and the whole list is written back. Returns 201 on success,
     * and 400 if no id survives the filtering.
     */
    public JSONObject addMembersToCG(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();
        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            if (!SoMUserHandler.isUserInRole(loginId, "Settings_Admin")) {
                return getStatusJSON(401, "dc.common.FAILURE", "User dont have privilege to add members to Custom Group");
            }

            SoMCustomGroupCoreUtil.getInstance();
            List<Long> defaultGroups = SoMCustomGroupCoreUtil.getUnEditableCGs();
            Integer groupType;
            String regex = "\\d+";
            JSONArray resIds = (JSONArray) parameterList.get("memberids");
            if (parameterList.get("group_id") == null) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID to add members is not provided");
            }

            if (!parameterList.get("group_id").toString().matches(regex)) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID to add members is not a valid digit");
            }

            Long groupId = Long.parseLong(parameterList.get("group_id").toString());
            if (defaultGroups.contains(groupId)) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID provided to add member is default/edit disabled group id");
            } else {
                // The group's type is looked up through its name and is passed to the filter that
                // keeps only managed resources of that type.
                groupType = SoMCustomGroupingHandler.getCustomGroupType(ResourceDataProvider.getInstance()
                        .getGroupName(groupId));
                List<Long> managedMemberIds = new ArrayList();
                if (resIds == null) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Member Id to add in CG is not provided");
                }

                List<Long> memberIds = new ArrayList();

                for (int i = 0; i < resIds.length(); ++i) {
                    if (resIds.get(i).toString().matches(regex)) {
                        memberIds.add(Long.parseLong(resIds.get(i).toString()));
                    }
                }
                // Any non-digit entry makes the parsed list shorter than the array, so ["4","x"]
                // gives 400.
                if (memberIds.size() < resIds.length()) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Member Id provided in array to add is not valid digit");
                }

                managedMemberIds = SMPResourceService.getInstance().getManagedResourcesByType(memberIds, groupType);

                if (managedMemberIds.size() > 0) {
                    List<Long> existingMemberIds = SoMCustomGroupingHandler.getGroupMemberIdList(groupId);
                    if (existingMemberIds != null && existingMemberIds.size() > 0) {
                        // Existing members are appended after the new ones without removing
                        // duplicates, so an id already in the group appears twice in the array
                        // passed on.
                        managedMemberIds.addAll(existingMemberIds);
                    }

                    Long[] members = new Long[managedMemberIds.size()];

                    for (int index = 0; index < managedMemberIds.size(); ++index) {
                        members[index] = managedMemberIds.get(index);
                    }
                    Properties cgProp = new Properties();
                    cgProp.put("isForDomainChanged", true);
                    // The array holds the full membership, which is the same form
                    // removeMembersFromCG passes to this call.
                    SoMCustomGroupCoreUtil.getInstance().addOrUpdateStaticCustomGroupMemberRel(groupId, members, cgProp, new boolean[0]);
                    jsonObject.put("response_code", 201);
                    jsonObject.put("status", I18N.getMsg("dc.common.SUCCESS", new Object[0]));
                    return jsonObject;
                }
                return getStatusJSON(400, "dc.common.FAILURE", "Member Id to add in CG is not valid");
            }
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while adding members to CG via API" + ex);
        }
    }

    /**
     * Removes members from one editable group, for Settings_Admin users. It reads the current
     * member list, drops the given ids and writes back what remains through the same call
     * addMembersToCG uses. An empty memberids array gives 400.
     */
    public JSONObject removeMembersFromCG(APIRequest apiRequest) {
        JSONObject jsonObject = new JSONObject();
        try {
            HashMap parameterList = apiRequest.getParameterList();
            Long loginId = Long.parseLong(parameterList.get("loginid").toString());
            if (!SoMUserHandler.isUserInRole(loginId, "Settings_Admin")) {
                return getStatusJSON(401, "dc.common.FAILURE", "User dont have privilege to remove members to Custom Group");
            }

            SoMCustomGroupCoreUtil.getInstance();
            List<Long> defaultGroups = SoMCustomGroupCoreUtil.getUnEditableCGs();

            String regex = "\\d+";
            JSONArray resIds = (JSONArray) parameterList.get("memberids");
            if (parameterList.get("group_id") == null) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID to add members is not provided");
            }

            if (!parameterList.get("group_id").toString().matches(regex)) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID to remove members is not a valid digit");
            }

            Long groupId = Long.parseLong(parameterList.get("group_id").toString());
            if (defaultGroups.contains(groupId)) {
                return getStatusJSON(400, "dc.common.FAILURE", "GroupID provided to remove member is default/edit disabled group id");
            } else {
                List<Long> memberIds = new ArrayList();
                if (resIds == null) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Member Id to remove in CG is not provided");
                }

                for (int i = 0; i < resIds.length(); ++i) {
                    if (resIds.get(i).toString().matches(regex)) {
                        memberIds.add(Long.parseLong(resIds.get(i).toString()));
                    }
                }
                if (memberIds.size() < resIds.length()) {
                    return getStatusJSON(400, "dc.common.FAILURE", "Member Id provided in array to delete is not valid digit");
                }
                if (memberIds.size() > 0) {
                    List<Long> existingMemberIds = SoMCustomGroupingHandler.getGroupMemberIdList(groupId);
                    existingMemberIds = existingMemberIds != null ? existingMemberIds : new ArrayList();
                    if (existingMemberIds.size() > 0) {
                        // removeAll drops every occurrence of each given id and ignores ids not in
                        // the group: existing [5, 7, 9] minus [7, 11] leaves [5, 9]. Removing
                        // every member writes back an empty array.
                        existingMemberIds.removeAll(memberIds);
                    }

                    Long[] members = new Long[existingMemberIds.size()];

                    for (int index = 0; index < existingMemberIds.size(); ++index) {
                        members[index] = existingMemberIds.get(index);
                    }
                    Properties cgProp = new Properties();
                    cgProp.put("isForDomainChanged", true);
                    SoMCustomGroupCoreUtil.getInstance().addOrUpdateStaticCustomGroupMemberRel(groupId, members, cgProp, new boolean[0]);

                    jsonObject.put("response_code", 201);
                    jsonObject.put("status", I18N.getMsg("dc.common.SUCCESS", new Object[0]));
                    return jsonObject;
                }
                return getStatusJSON(400, "dc.common.FAILURE", "Member Id to add in CG is not valid");
            }
        } catch (Exception ex) {
            return getStatusJSON(500, "dc.common.FAILURE", "Exception while removing members to CG via API" + ex);
        }
    }

    /**
     * Builds the error response from response_code and the localized text for the status key. The
     * message goes only to the log, never into the JSON. If localization throws, the object comes
     * back holding only response_code.
     */
    private JSONObject getStatusJSON(int statusCode, String status, String message) {
        JSONObject jsonObject = new JSONObject();
        logger.log(Level.SEVERE, message);
        try {
            jsonObject.put("response_code", statusCode);
            jsonObject.put("status", I18N.getMsg(status, new Object[0]));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception processing response status for CG via API", ex);
        }
        return jsonObject;
    }

    /**
     * Maps the core Hashtable keys to the API field names, adding CUSTOM_GROUP_MEMBERS only when
     * inclMember is true. Returns null only for null input; an exception partway returns the
     * object with the fields set so far.
     */
    private JSONObject convertToCGJSON(Hashtable data, boolean inclMember) {
        JSONObject jsonObject = null;
        try {
            if (data != null) {
                jsonObject = new JSONObject();
                jsonObject.put("group_id", data.get("groupId"));
                jsonObject.put("group_name", data.get("groupName"));
                jsonObject.put("description", data.get("description"));
                jsonObject.put("group_category", data.get("groupCategory"));
                jsonObject.put("group_type", data.get("groupType"));
                jsonObject.put("domain_netbios_name", data.get("domains"));
                if (inclMember) {
                    jsonObject.put("CUSTOM_GROUP_MEMBERS", fillMemberDetails((List) data.get("groupMembers")));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception processing response status for CG via API", ex);
        }

        return jsonObject;
    }

    /**
     * Turns each member map into RESOURCE_ID, COMPUTER_NAME and DOMAIN_NAME. A null list gives an
     * empty array, and an exception stops the loop and returns the entries added so far.
     */
    private JSONArray fillMemberDetails(List<Map<String, String>> cgMembers) {
        JSONArray computerArray = new JSONArray();
        try {
            if (cgMembers != null) {
                for (Map<String, String> resourceMap : cgMembers) {
                    JSONObject resourceObject = new JSONObject();
                    resourceObject.put("RESOURCE_ID", resourceMap.get("resourceId"));
                    resourceObject.put("COMPUTER_NAME", resourceMap.get("name"));
                    resourceObject.put("DOMAIN_NAME", resourceMap.get("domainName"));
                    computerArray.put(resourceObject);
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception processing response status for CG member via API", ex);
        }
        return computerArray;
    }

    /**
     * Decides whether a login may see a group. A null login is denied, and holders of
     * All_Managed_Computer may see every group. Anyone else must find the group among the entries
     * getGroupsInList returns for their login.
     */
    private boolean getUserCGScope(Long loginId, Long groupId) {
        boolean isCGInScope = false;
        if (loginId == null) {
            return isCGInScope;
        }
        if (!SoMUserHandler.isUserInRole(loginId, "All_Managed_Computer")) {
            List<Properties> autharizedCGs = DCMApiFactoryProvider.getDCMMetaDataApi()
                    .getGroupsInList(null, String.valueOf(1), loginId);
            Iterator iteratechk = autharizedCGs.iterator();

            while (iteratechk.hasNext()) {
                Properties prop = (Properties) iteratechk.next();
                if (prop.containsKey("objectGUID") && prop.get("objectGUID") != null) {
                    // Long.equals is true only when objectGUID holds a Long of the same value, so
                    // a match needs that property stored as a Long.
                    if (groupId.equals(prop.get("objectGUID"))) {
                        isCGInScope = true;
                        break;
                    }

                    // Logged once for each checked entry that does not match, until a match ends
                    // the loop.
                    logger.log(Level.INFO, "User has access to group: ", prop.get("objectGUID"));
                }
            }

            return isCGInScope;
        } else {
            isCGInScope = true;
            return isCGInScope;
        }
    }
}
