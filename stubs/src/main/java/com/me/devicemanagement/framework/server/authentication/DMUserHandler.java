// Stand-in for the host's com.me.devicemanagement.framework.server.authentication.DMUserHandler: users from the AaaLogin and AaaLoginRole tables; the roles of the logged-in user from the auth API's settings.
package com.me.devicemanagement.framework.server.authentication;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DMUserHandler {

    private static Logger logger = Logger.getLogger("DCMLogger");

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
        List<Long> loginIds = new ArrayList<>();
        try {
            Iterator<Row> rows = DataAccess.get("AaaLoginRole", new Criteria(Column.getColumn("AaaLoginRole", "ROLE_NAME"), roleName, QueryConstants.EQUAL)).getRows("AaaLoginRole");
            while (rows.hasNext()) {
                loginIds.add((Long) rows.next().get("LOGIN_ID"));
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the logins of role " + roleName, ex);
        }
        return loginIds;
    }

    public static Long getUserID(String loginName) {
        try {
            return (Long) DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "LOGIN_NAME"), loginName, QueryConstants.EQUAL, false)).getFirstValue("AaaLogin", "USER_ID");
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the user of " + loginName, ex);
            return null;
        }
    }
}
