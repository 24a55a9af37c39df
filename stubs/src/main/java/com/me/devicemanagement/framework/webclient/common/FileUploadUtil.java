// Stand-in for the host's com.me.devicemanagement.framework.webclient.common.FileUploadUtil: rejects names that could reach other paths.
package com.me.devicemanagement.framework.webclient.common;

public class FileUploadUtil {

    /**
     * True when the name holds a path part: a slash, a backslash, ".." or a NUL character.
     */
    public static boolean hasVulnerabilityInFileName(String fileName) {
        return fileName.contains("/") || fileName.contains("\\") || fileName.contains("..") || fileName.indexOf('\0') >= 0;
    }
}
