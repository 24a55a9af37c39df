// Stand-in for the host's com.me.devicemanagement.framework.server.csv.CustomerParamsHandler: per-customer parameters.
package com.me.devicemanagement.framework.server.csv;

public class CustomerParamsHandler {

    private static CustomerParamsHandler customerParamsHandler = null;

    public static CustomerParamsHandler getInstance() {
        if (customerParamsHandler == null) {
            customerParamsHandler = new CustomerParamsHandler();
        }
        return customerParamsHandler;
    }

    public void addOrUpdateParameter(String paramName, String paramValue, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
