// Stand-in for the host's com.me.dc.server.factory.ConfigAPIFactory: the configuration API a module implements.
package com.me.dc.server.factory;

public interface ConfigAPIFactory {
}
