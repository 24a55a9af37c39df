// Stand-in for the host's com.me.dc.server.addons.utils.AddOnsCacheUtil: keeps the add-on parameters in the cache.
package com.me.dc.server.addons.utils;

public class AddOnsCacheUtil {

    public static void addOrUpdateAddOnsParamsCache(String addonName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void removeAddOnInCache(String addonName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
