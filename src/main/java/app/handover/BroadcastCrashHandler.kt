package app.handover

import crash.CrashLogger

public class BroadcastCrashHandler(
    private val crashLogger: CrashLogger,
    private val uncaughtExceptionHandler: Thread.UncaughtExceptionHandler
) : Thread.UncaughtExceptionHandler {
    public override fun uncaughtException(thread: Thread, exception: Throwable) {
        // CannotDeliverBroadcastException is only logged; every other crash goes on to the wrapped handler.
        if(listOf("CannotDeliverBroadcastException").contains(exception::class.simpleName)) {
            // The match is by simple name, so a class with that name from any package is swallowed
            // too.
            crashLogger.log(exception)
            return
        }
        uncaughtExceptionHandler.uncaughtException(thread, exception)
    }
}
