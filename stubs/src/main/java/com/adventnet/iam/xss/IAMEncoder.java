// Stand-in for the host's com.adventnet.iam.xss.IAMEncoder: URL encoding of values put into links.
package com.adventnet.iam.xss;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class IAMEncoder {

    public static String encodeURL(String value) {
        if (value == null) {
            return null;
        }
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
