// Stand-in for the host's com.me.smp.common.service.SMPCGDeployments: a module's report of its custom group usage.
package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;

public interface SMPCGDeployments {

    CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID);
}
