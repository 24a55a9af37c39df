// Stand-in for the host's com.me.devicemanagement.framework.server.factory.ApiFactoryProvider: hands out the host's API objects and registered impl classes.
package com.me.devicemanagement.framework.server.factory;

import java.util.Properties;

public class ApiFactoryProvider {

    private static AuthUtilAccessAPI authUtilAccessAPI = null;
    private static FileAccessAPI fileAccessAPI = null;
    private static CacheAccessAPI cacheAccessAPI = null;
    private static SchedulerAPI schedulerAPI = null;
    private static DemoUtilAPI demoUtilAPI = null;
    private static final Properties implClasses = new Properties();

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
     * Adds key -> class name settings, such as those of dcm-impl-classes.properties.
     */
    public static void addImplClasses(Properties classNames) {
        implClasses.putAll(classNames);
    }

    /**
     * A new instance of the class registered for the key; null for an unknown key.
     */
    public static Object getImplClassInstance(String key) {
        String className = implClasses.getProperty(key);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Unable to create " + className + " for " + key, ex);
        }
    }
}
