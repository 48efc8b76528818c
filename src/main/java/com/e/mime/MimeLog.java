/*
 * Sends diagnostic messages to the java.util.logging logger javax.activation at FINE, and also
 * prints them to standard output when the javax.activation.debug system property is true. The
 * property is read once at class load; if reading it throws, printing stays off. isLoggable lets
 * callers skip building messages neither output would take.
 */
package com.e.mime;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MimeLog {

    private static boolean debugEnabled = false;
    private static final Level level;
    private static Logger logger;

    static {
        level = Level.FINE;

        try {
            debugEnabled = Boolean.getBoolean("javax.activation.debug");
        } catch (Throwable t) {
        }

        logger = Logger.getLogger("javax.activation");//$NON-NLS-1$
    }

    public static void log(String message) {
        if (debugEnabled) {
            System.out.println(message);
        }
        logger.log(level, message);
    }

    public static void log(String message, Throwable t) {
        if (debugEnabled) {
            System.out.println(message + "; Exception: " + t);//$NON-NLS-1$
        }
        logger.log(level, message, t);
    }

    public static boolean isLoggable() {
        return debugEnabled || logger.isLoggable(level);
    }

}
