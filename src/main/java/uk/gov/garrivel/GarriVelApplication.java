package uk.gov.garrivel;

import application.BaseApplication;
import application.CrashLoggingExceptionHandler;

import log.AppLogger;

import logging.CrashLogger;

/**
 * Document Checking replaces the default uncaught exception handler with one that also
 * passes errors to the crash logger.
 */
public final class GarriVelApplication extends BaseApplication {

    /**
     * The crash logger that uncaught exceptions are reported to
     */
    public CrashLogger crashLogger;
    /**
     * The logger used to report when the default handler is overwritten
     */
    public AppLogger logger;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The existing handler is captured so the crash-logging handler can wrap it and still pass
        // errors on to it.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // When no default handler is set, nothing is replaced and nothing is logged.
        if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashLoggingExceptionHandler(crashLogger, defaultHandler));
            logger.info("GarriVelApplication", "Overwritten default uncaught exception handler");
        }
    }
}
