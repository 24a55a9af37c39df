// Stand-in for the host's com.me.devicemanagement.framework.server.customer.CustomerInfoUtil: current customer and installation kind from settings.
package com.me.devicemanagement.framework.server.customer;

import java.util.List;
import java.util.Map;

public class CustomerInfoUtil {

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
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setIsDCPAddonEnabledProperty(String status) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getCustomerIDForResID(Long resourceId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long[] getCustomers() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Map> getCustomersForLoginUser(Long userId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
