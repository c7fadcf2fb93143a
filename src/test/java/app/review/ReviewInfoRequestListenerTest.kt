/*
 * Drives ReviewInfoRequestListener with the review library's FakeReviewManager, whose
 * requestReviewFlow task completes with a review info at once. The test hands that info to
 * onSuccess, lets the main looper run the launch's completion, and records what the listener logs.
 * It expects one line for the succeeded request and then one for the finished flow, in that order.
 */
package app.review

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.testing.FakeReviewManager
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The results screen's in-app review: a review info from the store's review service launches the review flow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReviewInfoRequestListenerTest {
    /**
     * Collects info and error messages in arrival order. Debug and warn are dropped, so only those
     * two levels can appear in the asserted list.
     */
    private val logged = mutableListOf<String>()
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) { logged += message }
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) { logged += message }
    }

    @Test
    fun aReviewInfoLaunchesTheReviewFlow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val manager = FakeReviewManager(activity)
        val listener = ReviewInfoRequestListener(activity, InAppReviewFlowLogger(logger), logger, manager)

        listener.onSuccess(manager.requestReviewFlow().result)
        // The launched flow's completion is queued on the main looper. The second message is
        // logged only once that queue is drained here.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Succeeded request for review info.", "Succeeded in-app review flow."), logged)
    }
}
