package uk.gov.garrivel

import android.app.Application
import app.di.factories.AppScope
import di.IdCheckApplicationInjector
import app.handover.BroadcastCrashHandler
import app.context.ComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import logging.Loggable
import logging.Logger
import loggers.CrashLogger
import util.getSimpleClassName

/**
 * Application that injects its own dependencies from the generated component
 */
open class IdCheckApplication :
    Application(),
    Loggable,
    GeneratedComponentManager<Any> {
    val component = ComponentManager(this)

    /**
     * inject dependencies from the generated component once, then run the framework's onCreate
     */
    fun injectDependencies() {
        // The flag makes injection run once, but super.onCreate still runs on every call.
        if (!initialized) {
            initialized = true
            // Throws ClassCastException unless the component's result is both an
            // IdCheckApplicationInjector and an AppScope.
            val component = this.component.generatedComponent() as IdCheckApplicationInjector as AppScope
            crashLogger = component.crashLoggerProvider.get() as CrashLogger
            logger = component.loggerProvider.get() as Logger
        }
        super.onCreate()
    }

    /**
     * The CrashLogger to use for BroadcastCrashHandler
     */
    lateinit var crashLogger: CrashLogger

    /**
     * the provided logger for debugging information
     */
    lateinit var logger: Logger

    // whether the dependencies were already injected
    var initialized = false

    override fun generatedComponent(): Any {
        return component.generatedComponent()
    }

    override fun onCreate() {
        // Must come first: the handler and log call below read the lateinit crashLogger and
        // logger.
        injectDependencies()
        // The wrapper is installed only when a default handler already exists, and it is given
        // that previous handler.
        Thread.getDefaultUncaughtExceptionHandler()?.let { originalExceptionHandler ->
            Thread.setDefaultUncaughtExceptionHandler(
                BroadcastCrashHandler(
                    crashLogger,
                    originalExceptionHandler
                )
            )
            logger.info(getSimpleClassName(), "Overwritten default uncaught exception handler")
        }
    }
}
