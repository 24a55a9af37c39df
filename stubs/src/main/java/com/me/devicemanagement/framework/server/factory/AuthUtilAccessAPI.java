// Stand-in for the host's auth util API (ApiFactoryProvider.getAuthUtilAccessAPI): the logged-in user from settings.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.eventlog.EventConstant;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class AuthUtilAccessAPI {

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
     * The role names of dcm.roles (comma-separated). When dcm.roles is unset every role is granted:
     * the list then holds no names but contains() is true for any role.
     */
    public List<String> getRoles() {
        String roles = System.getProperty("dcm.roles");
        if (roles == null) {
            return new AllRoles();
        }
        List<String> roleList = new ArrayList<String>();
        for (String role : roles.split(",")) {
            if (!role.trim().isEmpty()) {
                roleList.add(role.trim());
            }
        }
        return roleList;
    }

    private static class AllRoles extends AbstractList<String> {

        @Override
        public String get(int index) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean contains(Object role) {
            return true;
        }
    }
}
