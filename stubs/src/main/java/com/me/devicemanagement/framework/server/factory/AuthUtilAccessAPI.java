// Stand-in for the host's auth util API (ApiFactoryProvider.getAuthUtilAccessAPI): the logged-in user from settings.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.eventlog.EventConstant;

import java.util.ArrayList;
import java.util.List;

public class AuthUtilAccessAPI {

    /**
     * Every role the module checks; the default of dcm.roles.
     */
    private static final String ALL_ROLES = "Settings_Admin,All_Managed_Computer,DeviceControlMgmt_Read,DeviceControlMgmt_Admin";

    public Long getLoginID() {
        return Long.getLong("dcm.login.id", 1L);
    }

    public String getLoginName() {
        return System.getProperty("dcm.login.name", "admin");
    }

    public Long getUserID() {
        return Long.getLong("dcm.user.id", 1L);
    }

    public String getSystemUserName() {
        return EventConstant.DC_SYSTEM_USER;
    }

    /**
     * The role names of dcm.roles (comma-separated); unset, every role the module checks.
     */
    public List<String> getRoles() {
        List<String> roleList = new ArrayList<String>();
        for (String role : System.getProperty("dcm.roles", ALL_ROLES).split(",")) {
            if (!role.trim().isEmpty()) {
                roleList.add(role.trim());
            }
        }
        return roleList;
    }
}
