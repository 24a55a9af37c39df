// Stand-in for the host's com.me.devicemanagement.framework.server.authentication.DMUserHandler: user ids and roles (roles from the dcm.roles setting).
package com.me.devicemanagement.framework.server.authentication;

import java.util.List;

public class DMUserHandler {

    /**
     * dcm.roles unset grants every role; otherwise it is a comma-separated list of role names.
     */
    public static boolean isUserInRole(Long loginId, String roleName) {
        String roles = System.getProperty("dcm.roles");
        if (roles == null) {
            return true;
        }
        for (String role : roles.split(",")) {
            if (role.trim().equals(roleName)) {
                return true;
            }
        }
        return false;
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
