// Stand-in for the host's custom group listener type: a module's listener hears of custom group changes.
package com.me.devicemanagement.framework.server.customgroup;

public interface CustomGroupListener {

    void customGroupModified(CustomGroupEvent customGroupEvent);

    void customGroupDeleted(CustomGroupEvent customGroupEvent);
}
