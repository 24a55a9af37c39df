// Stand-in for the host's com.me.devicemanagement.framework.server.authentication.DMUserHandler: user ids and roles (roles from the auth API's settings).
package com.me.devicemanagement.framework.server.authentication;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.List;

public class DMUserHandler {

    /**
     * The one configured user holds the roles of the dcm.roles setting, whatever the login id.
     */
    public static boolean isUserInRole(Long loginId, String roleName) {
        return ApiFactoryProvider.getAuthUtilAccessAPI().getRoles().contains(roleName);
    }

    public static String getDefaultAdminRole() {
        return "Administrator";
    }

    public static List getLoginIDsForAAARoleName(String roleName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Long getUserID(String loginName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
