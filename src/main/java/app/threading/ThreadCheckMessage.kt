/*
 * Builds a thread-check error message only when invoked. Kind 0 gives the background message, kind
 * 1 the blocking message, and any other kind the not-main message.
 */
package app.threading

class ThreadCheckMessage(val kind: Int) : () -> String {
    override operator fun invoke(): String = when (kind) {
        // The thread name is read at invoke time, so the message names the thread that produces
        // it.
        0 -> "Must be called on a background thread, was called on ${Thread.currentThread().name}."
        1 -> "Must be called on a blocking thread, was called on ${Thread.currentThread().name}."
        else -> "Must not be called on a main thread, was called on ${Thread.currentThread().name}."
    }

    companion object {
        @JvmField
        val BACKGROUND: ThreadCheckMessage = ThreadCheckMessage(0)

        @JvmField
        val BLOCKING: ThreadCheckMessage = ThreadCheckMessage(1)

        @JvmField
        val NOT_MAIN: ThreadCheckMessage = ThreadCheckMessage(2)
    }
}
