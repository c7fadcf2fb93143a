/*
 * Maps each Logger level to the matching android.util.Log call, with the same tag and message.
 * Only error reaches Crashlytics, and only when it is given a throwable.
 */
package crash

import android.util.Log
import logging.Logger

/**
 * The program's [Logger]: writes each message to Android's log, and hands the throwable of an
 * error to [crashLogger] as well.
 */
class LogSink(private val crashLogger: CrashLogger) : Logger {

    override fun debug(loggingTag: String, message: String) {
        Log.d(loggingTag, message)
    }

    override fun info(loggingTag: String, message: String) {
        Log.i(loggingTag, message)
    }

    override fun warn(loggingTag: String, message: String) {
        Log.w(loggingTag, message)
    }

    override fun error(loggingTag: String, message: String, throwable: Throwable?) {
        Log.e(loggingTag, message, throwable)
        // A null throwable is still written through Log.e, but nothing is sent to crashLogger.
        throwable?.let { crashLogger.log(it) }
    }
}
