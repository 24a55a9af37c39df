// Stand-in for the host's cache access API (ApiFactoryProvider.getCacheAccessAPI): named cache entries.
package com.me.devicemanagement.framework.server.factory;

public class CacheAccessAPI {

    public Object getCache(String cacheName, int cacheType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void putCache(String cacheName, Object value, int cacheType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeCache(String cacheName, int cacheType) {
        throw new UnsupportedOperationException("not written yet");
    }
}
