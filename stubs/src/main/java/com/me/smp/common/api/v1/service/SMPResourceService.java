// Stand-in for the host's com.me.smp.common.api.v1.service.SMPResourceService: filters resources to the managed ones.
package com.me.smp.common.api.v1.service;

import java.util.List;

public class SMPResourceService {

    private static SMPResourceService smpResourceService = null;

    public static SMPResourceService getInstance() {
        if (smpResourceService == null) {
            smpResourceService = new SMPResourceService();
        }
        return smpResourceService;
    }

    public List<Long> getManagedResourcesByType(List<Long> resourceIds, Integer groupType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
