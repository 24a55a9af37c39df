// Stand-in for the host's com.me.devicemanagement.framework.server.fileaccess.FileAccessUtil: reads a properties file.
package com.me.devicemanagement.framework.server.fileaccess;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileAccessUtil {

    public static Properties readProperties(String fileName) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = ApiFactoryProvider.getFileAccessAPI().readFile(fileName)) {
            properties.load(in);
        }
        return properties;
    }
}
