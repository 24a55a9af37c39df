// Stand-in for the host's com.me.devicemanagement.framework.webclient.api.util.APIRequest: the parameters of an API call.
package com.me.devicemanagement.framework.webclient.api.util;

import java.util.HashMap;

public class APIRequest {

    private HashMap<String, Object> parameterList;

    public APIRequest(HashMap<String, Object> parameterList) {
        this.parameterList = parameterList;
    }

    public HashMap<String, Object> getParameterList() {
        return parameterList;
    }
}
