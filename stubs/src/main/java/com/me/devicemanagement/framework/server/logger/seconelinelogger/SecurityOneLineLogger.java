// Stand-in for the host's com.me.devicemanagement.framework.server.logger.seconelinelogger.SecurityOneLineLogger: one log line per security-relevant operation.
package com.me.devicemanagement.framework.server.logger.seconelinelogger;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class SecurityOneLineLogger {

    private static Logger logger = Logger.getLogger("SecurityOneLineLogger");

    public static void log(String module, String operation, JSONObject details, Level level) {
        logger.log(level, module + " | " + operation + " | " + details);
    }

    public static void log(String module, String operation, String message, Object[] args, Level level) {
        logger.log(level, module + " | " + operation + " | " + MessageFormat.format(message, args));
    }
}
