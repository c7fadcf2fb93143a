/*
 * Both fields are @Volatile, so a write on one thread is seen by the threads that post logs.
 */
package nl.galtatia.logging.android

import java.net.URL

/**
 * Where the capture SDK's remote logs go: LogPoster posts each log to url while logging is enabled.
 */
object LoggerConfiguration {
    @Volatile
    var isEnabled: Boolean = false

    @Volatile
    var url: URL? = null
}
