/*
 * Checks how FaceScanRunner.scan treats a scanner that throws. An exception from the liveness SDK
 * is passed to the logger's error call and the scan returns normally. Any other exception is
 * thrown on to the caller without being logged. The logger keeps only what reaches error, so the
 * errors list shows exactly what the runner reported.
 */
package app.facescan2

import androidx.fragment.app.FragmentActivity
import com.jallelor.sdk.api.exception.JalleLorException
import app.session2.TokenRepository
import facescan.FaceScanner
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceScanRunnerTest {
    /**
     * Throwables in the order they reached error. The test logger drops every other level.
     */
    private val errors = mutableListOf<Throwable?>()
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) { errors += throwable }
    }

    /**
     * A scanner whose scanFace always throws the given exception. Both session readers are the
     * same fresh TokenRepository, and no assertion reads them.
     */
    private fun scannerThrowing(e: Exception) = object : FaceScanner {
        override val logger = this@FaceScanRunnerTest.logger
        override val readIdSessionReader = TokenRepository(logger)
        override val vendorSessionReader = readIdSessionReader
        override suspend fun scanFace(activity: FragmentActivity) = throw e
    }

    /**
     * A real, set-up FragmentActivity, because scan needs one to pass on to scanFace.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun anSdkExceptionIsLoggedAndTheScanReturns() = runBlocking {
        val e = JalleLorException("failed", "the SDK failed")
        FaceScanRunner(scannerThrowing(e), logger).scan(activity)
        // The very exception object is logged, exactly once.
        assertEquals(listOf<Throwable?>(e), errors)
    }

    @Test
    fun anyOtherExceptionReachesTheCaller() {
        val e = IllegalStateException("not the SDK")
        // runCatching holds whatever escapes runBlocking. If the scan returned instead,
        // exceptionOrNull gives null and assertSame fails.
        val thrown = runCatching { runBlocking { FaceScanRunner(scannerThrowing(e), logger).scan(activity) } }.exceptionOrNull()
        assertSame(e, thrown)
        assertEquals(emptyList<Throwable?>(), errors)
    }
}
