// Stand-in for the host's com.me.devicemanagement.framework.server.util.SecurityUtil: normalizes a request URI.
package com.me.devicemanagement.framework.server.util;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class SecurityUtil {

    /**
     * The request URI with "." and ".." segments resolved, e.g. /a/./b/../dcp gives /a/dcp.
     */
    public static String getNormalizedRequestURI(HttpServletRequest request) {
        String requestURI = request.getRequestURI();
        if (requestURI == null) {
            return null;
        }
        return URI.create(requestURI).normalize().getPath();
    }
}
