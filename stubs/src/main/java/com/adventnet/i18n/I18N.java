// Stand-in for the host's com.adventnet.i18n.I18N: message texts from the dcm-messages.properties resource.
package com.adventnet.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

public class I18N {

    private static Properties messages = null;

    private static synchronized Properties getMessages() {
        if (messages == null) {
            Properties props = new Properties();
            try (InputStream in = I18N.class.getResourceAsStream("/dcm-messages.properties")) {
                if (in != null) {
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            messages = props;
        }
        return messages;
    }

    /**
     * An unknown key comes back as itself. {0}, {1}... are filled from args.
     */
    public static String getMsg(String key, Object... args) {
        String text = getMessages().getProperty(key);
        if (text == null) {
            return key;
        }
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text, args);
    }
}
