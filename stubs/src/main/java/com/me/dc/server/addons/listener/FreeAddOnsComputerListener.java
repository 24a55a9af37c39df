// Stand-in for the host's com.me.dc.server.addons.listener.FreeAddOnsComputerListener: told when computers change.
package com.me.dc.server.addons.listener;

public interface FreeAddOnsComputerListener {

    void computersModified(Long[] resourceIds);
}
