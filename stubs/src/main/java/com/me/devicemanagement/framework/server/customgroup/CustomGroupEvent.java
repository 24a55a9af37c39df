// Stand-in for the host's com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent: a custom group change given to listeners.
package com.me.devicemanagement.framework.server.customgroup;

import java.util.Properties;

public class CustomGroupEvent {

    public final Long customGroupID;
    public final Long customerID;
    public final Properties cgProperties;

    public CustomGroupEvent(Long customGroupID, Long customerID, Properties cgProperties) {
        this.customGroupID = customGroupID;
        this.customerID = customerID;
        this.cgProperties = cgProperties;
    }
}
