/*
 * Holds one shared Logger, a LoggerDefault until setLogger replaces it.
 */
package com.dalrolio.chatservice.photoview.log;

public final class LogManager {
    private static Logger logger = new LoggerDefault();

    public static void setLogger(final Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
