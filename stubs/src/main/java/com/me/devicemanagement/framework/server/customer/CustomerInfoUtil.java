// Stand-in for the host's com.me.devicemanagement.framework.server.customer.CustomerInfoUtil: current customer and kind of
// installation from settings, customers from the Customer table (a user's through UserCustomerMapping), the add-on state as the DCP_ADDON_ENABLED parameter.
package com.me.devicemanagement.framework.server.customer;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomerInfoUtil {

    private static Logger logger = Logger.getLogger("CustomerInfoLogger");
    private static CustomerInfoUtil customerInfoUtil = null;

    public static CustomerInfoUtil getInstance() {
        if (customerInfoUtil == null) {
            customerInfoUtil = new CustomerInfoUtil();
        }
        return customerInfoUtil;
    }

    public Long getCustomerId() {
        return Long.getLong("dcm.customer.id", 1L);
    }

    public Long getDefaultCustomer() {
        return Long.getLong("dcm.customer.id", 1L);
    }

    public boolean isMSP() {
        return Boolean.parseBoolean(System.getProperty("dcm.msp", "false"));
    }

    /**
     * This stand-in is an on-premise server, never the cloud (SaaS) edition.
     */
    public static boolean isSAS() {
        return false;
    }

    /**
     * True when the product code setting names the standalone Device Control Plus product.
     */
    public static boolean isDCPProduct() {
        return "DCP".equalsIgnoreCase(System.getProperty("dcm.product.code", "DCEE"));
    }

    public static boolean isDCPAddonEnabled() {
        return "true".equalsIgnoreCase(SyMUtil.getSyMParameter("DCP_ADDON_ENABLED"));
    }

    public static void setIsDCPAddonEnabledProperty(String status) {
        SyMUtil.updateSyMParameter("DCP_ADDON_ENABLED", status);
    }

    public Long getCustomerIDForResID(Long resourceId) {
        try {
            return (Long) SyMUtil.getPersistence().get("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL)).getFirstValue("Resource", "CUSTOMER_ID");
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the customer of resource " + resourceId, ex);
            return null;
        }
    }

    public Long[] getCustomers() {
        List<Long> customers = new ArrayList<>();
        try {
            Iterator<Row> rows = SyMUtil.getPersistence().get("Customer", null).getRows("Customer");
            while (rows.hasNext()) {
                customers.add((Long) rows.next().get("CUSTOMER_ID"));
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the customers", ex);
        }
        return customers.toArray(new Long[0]);
    }

    /**
     * The customers mapped to the user in UserCustomerMapping, each as CUSTOMER_ID and CUSTOMER_NAME.
     */
    public List<Map> getCustomersForLoginUser(Long userId) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Customer"));
        query.addJoin(new Join("Customer", "UserCustomerMapping", new String[]{"CUSTOMER_ID"}, new String[]{"CUSTOMER_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Customer", "*"));
        query.setCriteria(new Criteria(Column.getColumn("UserCustomerMapping", "USER_ID"), userId, QueryConstants.EQUAL));
        List<Map> customers = new ArrayList<>();
        try {
            Iterator<Row> rows = SyMUtil.getPersistence().get(query).getRows("Customer");
            while (rows.hasNext()) {
                Row row = rows.next();
                Map<String, Object> customer = new HashMap<>();
                customer.put("CUSTOMER_ID", row.get("CUSTOMER_ID"));
                customer.put("CUSTOMER_NAME", row.get("CUSTOMER_NAME"));
                customers.add(customer);
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the customers of user " + userId, ex);
        }
        return customers;
    }
}
