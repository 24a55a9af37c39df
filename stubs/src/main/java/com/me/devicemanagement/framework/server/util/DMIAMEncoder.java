// Stand-in for the host's com.me.devicemanagement.framework.server.util.DMIAMEncoder: HTML escaping of text.
package com.me.devicemanagement.framework.server.util;

public class DMIAMEncoder {

    public static String encodeHTML(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            switch (ch) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(ch);
            }
        }
        return out.toString();
    }
}
