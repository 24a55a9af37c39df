// Stand-in for the host's com.me.devicemanagement.framework.server.fileaccess.FileAccessUtil: reads a properties file.
package com.me.devicemanagement.framework.server.fileaccess;

import java.util.Properties;

public class FileAccessUtil {

    public static Properties readProperties(String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
