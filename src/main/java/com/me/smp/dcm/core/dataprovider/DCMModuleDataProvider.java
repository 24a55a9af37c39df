/*
 * Lazily created shared helper that answers two module questions: whether a feature code is
 * supported, by delegating to the handler from SupportedFeaturesFactoryProvider, and which device
 * control privileges a role holds, by reading RoleToPrivilege rows.
 */
package com.me.smp.dcm.core.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.dcm.core.factory.SupportedFeaturesFactoryProvider;

import java.util.List;

public class DCMModuleDataProvider {

    private static DCMModuleDataProvider dcmModuleDataProvider = null;

    public static DCMModuleDataProvider getInstance() {
        if (dcmModuleDataProvider == null) {
            dcmModuleDataProvider = new DCMModuleDataProvider();
        }
        return dcmModuleDataProvider;
    }

    /**
     * Feature codes used by the callers: FA (file audit), FS (file shadow), ARCH (archive).
     */
    public boolean isFeatureSupported(String feature) {
        return SupportedFeaturesFactoryProvider.getSupportedFeaturesHandler().isFeatureSupported(feature);
    }

    /**
     * The device control privileges (DeviceControlMgmt_*) that the role grants, from RoleToPrivilege.
     */
    public List<String> getDCMRolePrivileges(String roleName) {
        // Rows must match the role name exactly and have a privilege name matched by LIKE against
        // "DeviceControlMgmt_*".
        Criteria criteria = new Criteria(Column.getColumn("RoleToPrivilege", "ROLE_NAME"), roleName, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("RoleToPrivilege", "PRIVILEGE_NAME"), "DeviceControlMgmt_*", QueryConstants.LIKE));
        try {
            // Only the PRIVILEGE_NAME values of the matching rows are returned.
            return DBUtil.getColumnValuesAsList(DataAccess.get("RoleToPrivilege", criteria).getRows("RoleToPrivilege"), "PRIVILEGE_NAME");
        } catch (DataAccessException ex) {
            // A database failure is rethrown as an unchecked IllegalStateException, so callers do
            // not declare DataAccessException.
            throw new IllegalStateException(ex);
        }
    }
}
