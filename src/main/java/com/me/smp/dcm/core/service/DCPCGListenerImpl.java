package com.me.smp.dcm.core.service;

import com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent;

public class DCPCGListenerImpl {

    public void customGroupModified(CustomGroupEvent customGroupEvent) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void customGroupDeleted(CustomGroupEvent customGroupEvent) {
        throw new UnsupportedOperationException("not written yet");
    }
}
