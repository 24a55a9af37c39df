// Stand-in for the host's com.me.dc.common.api.utils.I18N: message texts, through com.adventnet.i18n.I18N.
package com.me.dc.common.api.utils;

public class I18N {

    public static String getMsg(String key, Object... args) throws Exception {
        return com.adventnet.i18n.I18N.getMsg(key, args);
    }
}
