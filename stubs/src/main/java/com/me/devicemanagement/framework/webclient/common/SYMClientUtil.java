// Stand-in for the host's com.me.devicemanagement.framework.webclient.common.SYMClientUtil: a reader over a request body in its declared encoding.
package com.me.devicemanagement.framework.webclient.common;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;

public class SYMClientUtil {

    private static SYMClientUtil symClientUtil = null;

    public static SYMClientUtil getInstance() {
        if (symClientUtil == null) {
            symClientUtil = new SYMClientUtil();
        }
        return symClientUtil;
    }

    /**
     * The passed reader is not used. The body is read in the request's character encoding, or
     * UTF-8 when the request names none.
     */
    public Reader getProperEncodedReader(HttpServletRequest request, Reader reader) throws IOException {
        String encoding = request.getCharacterEncoding();
        return new InputStreamReader(request.getInputStream(), encoding != null ? encoding : "UTF-8");
    }
}
