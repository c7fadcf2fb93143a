/*
 * Defines the program's logging contract on top of the liveness SDK's tagged logger.
 * Implementations supply only debug, info, warn and the three-argument error; every other method
 * is a default that forwards to one of those four. Changing one of the four abstract methods
 * therefore changes every alias that routes into it.
 */
package logging

import com.jallelor.sdk.core.logging.Logger2 as TaggedLogger

/**
 * The program's logger: every message carries the tag of the class that logs it. The liveness
 * SDK's [TaggedLogger] is the part of it that takes info, warnings and errors; the short and
 * older names that callers use all end up in [debug], [info], [warn] and [error].
 */
interface Logger : TaggedLogger {

    fun debug(loggingTag: String, message: String)

    override fun info(loggingTag: String, message: String)

    override fun warn(loggingTag: String, message: String)

    override fun error(loggingTag: String, message: String, throwable: Throwable?)

    /**
     * Passes a null throwable, so an error logged this way carries no stack trace.
     */
    fun error(loggingTag: String, message: String) = error(loggingTag, message, null)

    fun warning(loggingTag: String, message: String) = warn(loggingTag, message)

    fun d(tag: String, message: String) = debug(tag, message)

    fun i(tag: String, message: String) = info(tag, message)

    fun w(tag: String, message: String) = warn(tag, message)

    /**
     * Without a throwable this is a debug message, with one an error.
     */
    fun log(loggingTag: String, message: String) = debug(loggingTag, message)

    fun log(loggingTag: String, message: String, throwable: Throwable?) = error(loggingTag, message, throwable)

    fun logDebug(loggingTag: String, message: String) = debug(loggingTag, message)

    /**
     * The default null lets callers leave the throwable out; otherwise logError and logException
     * forward to the same error call.
     */
    fun logError(loggingTag: String, message: String, throwable: Throwable? = null) =
        error(loggingTag, message, throwable)

    fun logException(loggingTag: String, message: String, throwable: Throwable?) =
        error(loggingTag, message, throwable)
}
