// Stand-in for the host's com.me.devicemanagement.framework.webclient.common.ProductUrlLoader: product values (product code from dcm.product.code).
package com.me.devicemanagement.framework.webclient.common;

public class ProductUrlLoader {

    private static ProductUrlLoader productUrlLoader = null;

    public static ProductUrlLoader getInstance() {
        if (productUrlLoader == null) {
            productUrlLoader = new ProductUrlLoader();
        }
        return productUrlLoader;
    }

    /**
     * Only "productcode" is known; any other key gives null.
     */
    public String getValue(String key) {
        if ("productcode".equals(key)) {
            return System.getProperty("dcm.product.code", "DCEE");
        }
        return null;
    }
}
