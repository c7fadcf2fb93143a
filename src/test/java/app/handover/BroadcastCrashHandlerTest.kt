/*
 * BroadcastCrashHandler is built around a CrashLogger and a previous handler, which here is a
 * lambda that collects what it receives. A crash whose class is named
 * CannotDeliverBroadcastException is recorded to Crashlytics and goes no further. Any other crash
 * goes to the previous handler and is not recorded.
 */
package app.handover

import com.google.firebase.crashlytics.FirebaseCrashlytics
import crash.CrashLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Same simple name as the platform's exception, which is what the handler matches. */
class CannotDeliverBroadcastException : RuntimeException("broadcast not delivered")

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BroadcastCrashHandlerTest {
    /**
     * A directly constructed FirebaseCrashlytics whose recordedExceptions list lets the test see
     * what the CrashLogger recorded.
     */
    private val crashlytics = FirebaseCrashlytics()
    private val passedOn = mutableListOf<Throwable>()
    /**
     * The lambda takes the place of the previous default handler and only collects the throwables
     * passed to it.
     */
    private val handler = BroadcastCrashHandler(CrashLogger(crashlytics)) { _, e -> passedOn.add(e) }

    @Test
    fun undeliveredBroadcastIsRecordedAndSwallowed() {
        val crash = CannotDeliverBroadcastException()
        // The handler is called directly on the current thread, so no thread dies during the test.
        handler.uncaughtException(Thread.currentThread(), crash)

        assertEquals(listOf<Throwable>(crash), crashlytics.recordedExceptions)
        assertTrue(passedOn.isEmpty())
    }

    @Test
    fun anyOtherCrashGoesToThePreviousHandler() {
        val crash = IllegalStateException("boom")
        handler.uncaughtException(Thread.currentThread(), crash)

        assertEquals(listOf<Throwable>(crash), passedOn)
        assertTrue(crashlytics.recordedExceptions.isEmpty())
    }
}
