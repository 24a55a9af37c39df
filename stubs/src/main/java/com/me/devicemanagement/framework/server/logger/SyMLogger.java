// Stand-in for the host's com.me.devicemanagement.framework.server.logger.SyMLogger: logging with source class and method through java.util.logging.
package com.me.devicemanagement.framework.server.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SyMLogger {

    public static void info(Logger logger, String sourceClass, String sourceMethod, String message) {
        logger.logp(Level.INFO, sourceClass, sourceMethod, message);
    }

    public static void debug(Logger logger, String sourceClass, String sourceMethod, String message) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, message);
    }

    public static void error(Logger logger, String sourceClass, String sourceMethod, String message, Throwable thrown) {
        logger.logp(Level.SEVERE, sourceClass, sourceMethod, message, thrown);
    }
}
