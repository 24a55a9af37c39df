// Stand-in for the host's com.me.dc.configuration.api.v1.model.ConfigCollection: the fields of a configuration request.
package com.me.dc.configuration.api.v1.model;

import java.util.Map;

public class ConfigCollection {

    public Boolean isUserDefTemplate;
    public Integer platform;
    public String targetData;
    public String collectionName;
    public Integer configId;
    public Long customerId;
    public Map configDetails;
}
