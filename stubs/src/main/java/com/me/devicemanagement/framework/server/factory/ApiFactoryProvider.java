// Stand-in for the host's com.me.devicemanagement.framework.server.factory.ApiFactoryProvider: hands out the host's API objects and registered impl classes.
package com.me.devicemanagement.framework.server.factory;

public class ApiFactoryProvider {

    private static AuthUtilAccessAPI authUtilAccessAPI = null;
    private static FileAccessAPI fileAccessAPI = null;
    private static CacheAccessAPI cacheAccessAPI = null;
    private static SchedulerAPI schedulerAPI = null;
    private static DemoUtilAPI demoUtilAPI = null;

    public static AuthUtilAccessAPI getAuthUtilAccessAPI() {
        if (authUtilAccessAPI == null) {
            authUtilAccessAPI = new AuthUtilAccessAPI();
        }
        return authUtilAccessAPI;
    }

    public static FileAccessAPI getFileAccessAPI() {
        if (fileAccessAPI == null) {
            fileAccessAPI = new FileAccessAPI();
        }
        return fileAccessAPI;
    }

    public static CacheAccessAPI getCacheAccessAPI() {
        if (cacheAccessAPI == null) {
            cacheAccessAPI = new CacheAccessAPI();
        }
        return cacheAccessAPI;
    }

    public static SchedulerAPI getSchedulerAPI() {
        if (schedulerAPI == null) {
            schedulerAPI = new SchedulerAPI();
        }
        return schedulerAPI;
    }

    public static DemoUtilAPI getDemoUtilAPI() {
        if (demoUtilAPI == null) {
            demoUtilAPI = new DemoUtilAPI();
        }
        return demoUtilAPI;
    }

    /**
     * Builds the class that dcm-impl-classes.properties names for the key.
     */
    public static Object getImplClassInstance(String key) {
        throw new UnsupportedOperationException("not written yet");
    }
}
