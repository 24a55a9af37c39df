// Stand-in for the host's cache access API (ApiFactoryProvider.getCacheAccessAPI): named entries in memory,
// one set per cache type.
package com.me.devicemanagement.framework.server.factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheAccessAPI {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public Object getCache(String cacheName, int cacheType) {
        return cache.get(cacheType + ":" + cacheName);
    }

    public void putCache(String cacheName, Object value, int cacheType) {
        cache.put(cacheType + ":" + cacheName, value);
    }

    public void removeCache(String cacheName, int cacheType) {
        cache.remove(cacheType + ":" + cacheName);
    }
}
