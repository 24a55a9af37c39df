// Stand-in for the host's com.me.dc.server.addons.utils.AddOnsCacheUtil: keeps which add-ons are on in the cache (entry "AddOn_<name>").
package com.me.dc.server.addons.utils;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class AddOnsCacheUtil {

    public static void addOrUpdateAddOnsParamsCache(String addonName) {
        ApiFactoryProvider.getCacheAccessAPI().putCache("AddOn_" + addonName, Boolean.TRUE, 1);
    }

    public static void removeAddOnInCache(String addonName) {
        ApiFactoryProvider.getCacheAccessAPI().removeCache("AddOn_" + addonName, 1);
    }
}
