// Stand-in for the host's com.me.smp.common.dataprovider.ResourceDataProvider: looks up rows of Resource (computers
// have RESOURCE_TYPE 1, users 2, custom groups 101) and CustomGroup. An id or number that is not found is -1.
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceDataProvider {

    private static Logger logger = Logger.getLogger("DCMLogger");
    private static ResourceDataProvider resourceDataProvider = null;

    public static ResourceDataProvider getInstance() {
        if (resourceDataProvider == null) {
            resourceDataProvider = new ResourceDataProvider();
        }
        return resourceDataProvider;
    }

    /**
     * The resource of any type with the name, ignoring case.
     */
    public Long getResourceID(String resourceName) {
        return (Long) resourceValue(byName(resourceName), "RESOURCE_ID", -1L);
    }

    public Long getUserResourceID(String userName) {
        return (Long) resourceValue(byName(userName).and(byType(2)), "RESOURCE_ID", -1L);
    }

    public Long getComputerResourceID(String computerName) {
        return (Long) resourceValue(byName(computerName).and(byType(1)), "RESOURCE_ID", -1L);
    }

    /**
     * The name of the resource with the id; null when there is none.
     */
    public String getGroupName(Long groupId) {
        return (String) resourceValue(byId("Resource", groupId), "NAME", null);
    }

    public Long getCustomerIdForResource(Long resourceId) {
        return (Long) resourceValue(byId("Resource", resourceId), "CUSTOMER_ID", -1L);
    }

    public Integer getGroupType(Long groupId) {
        return (Integer) groupValue(byId("CustomGroup", groupId), "GROUP_TYPE");
    }

    public Integer getCGCategoryID(Long groupId, Long customerId) {
        return (Integer) groupValue(byId("CustomGroup", groupId), "GROUP_CATEGORY");
    }

    private Criteria byName(String name) {
        return new Criteria(Column.getColumn("Resource", "NAME"), name, QueryConstants.EQUAL, false);
    }

    private Criteria byType(int resourceType) {
        return new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), resourceType, QueryConstants.EQUAL);
    }

    private Criteria byId(String table, Long resourceId) {
        return new Criteria(Column.getColumn(table, "RESOURCE_ID"), resourceId, QueryConstants.EQUAL);
    }

    private Object resourceValue(Criteria criteria, String column, Object absent) {
        try {
            Object value = DataAccess.get("Resource", criteria).getFirstValue("Resource", column);
            return value == null ? absent : value;
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read Resource", ex);
            return absent;
        }
    }

    private Object groupValue(Criteria criteria, String column) {
        try {
            Object value = DataAccess.get("CustomGroup", criteria).getFirstValue("CustomGroup", column);
            return value == null ? -1 : value;
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read CustomGroup", ex);
            return -1;
        }
    }
}
