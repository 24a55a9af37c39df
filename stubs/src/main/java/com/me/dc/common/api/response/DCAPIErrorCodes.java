// Stand-in for the host's com.me.dc.common.api.response.DCAPIErrorCodes: the REST error codes the module uses.
package com.me.dc.common.api.response;

public class DCAPIErrorCodes {

    public static final String INTERNAL_ERROR = "GENERIC0005";
    public static final String INCORRECT_REQUEST_DATA = "GENERIC0003";
    public static final String CONFIG_INVALID_INPUT_DATA = "CONFIG0001";
    public static final String UAC_UNAUTHORIZED = "UAC0001";
}
