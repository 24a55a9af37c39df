// Stand-in for the host's com.adventnet.sym.server.authentication.SoMUserHandler: role check from the dcm.roles setting.
package com.adventnet.sym.server.authentication;

import com.me.devicemanagement.framework.server.authentication.DMUserHandler;

public class SoMUserHandler {

    public static boolean isUserInRole(Long loginId, String roleName) {
        return DMUserHandler.isUserInRole(loginId, roleName);
    }
}
