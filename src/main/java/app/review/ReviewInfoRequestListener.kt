/*
 * Handles the outcome of requesting review info. On success it launches the review flow with the
 * returned ReviewInfo and forwards that flow task's outcomes to a second listener. Failure,
 * cancellation and completion of the request itself are only logged. The second listener is told
 * of flow success and completion on the main thread, while its failure and cancel listeners are
 * added without an explicit executor. Completion is not forwarded when the second listener is an
 * InAppReviewFlowLogger.
 */
package app.review

import androidx.appcompat.app.AppCompatActivity
import app.dispatch2.getSimpleClassName
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import logging.Loggable
import logging.Logger

class ReviewInfoRequestListener(
    private val context: AppCompatActivity,
    private val reviewFlowListener: ReviewInfoListener<Void?>,
    private val logger: Logger,
    private val manager: ReviewManager,
) : ReviewInfoListener<ReviewInfo>, Loggable {

    override fun onSuccess(result: ReviewInfo) {
        // The review manager starts the store's review dialog (or completes at once when the store
        // skips it); the task settles when that dialog returns.
        val task = manager.launchReviewFlow(context, result)

        // Success and completion are delivered on the main thread so the flow listener can touch
        // UI state.
        val mainThread = TaskExecutors.MAIN_THREAD
        task.addOnSuccessListener(mainThread) { reviewFlowListener.onSuccess(it) }
        task.addOnFailureListener { reviewFlowListener.onFailure(it) }
        task.addOnCanceledListener { reviewFlowListener.onCancel() }
        // The in-app review flow logger is not told about completion
        if (reviewFlowListener !is InAppReviewFlowLogger) {
            // Every other listener gets onComplete after whichever outcome fired above.
            task.addOnCompleteListener(mainThread, reviewFlowListener::onComplete)
        }

        // This is logged once the listeners are attached, before the launched flow has settled.
        logger.info(getSimpleClassName(), "Succeeded request for review info.")
    }

    override fun onFailure(exception: Exception) {
        // Only a ReviewException yields an error code; any other exception keeps the shorter
        // message.
        val errorMessage = (exception as? ReviewException)?.let { "Failed request for review info. Error code: ${it.errorCode}" } ?: "Failed request for review info."
        logger.error(getSimpleClassName(), errorMessage, exception)
    }

    override fun onCancel() {
        logger.info(getSimpleClassName(), "Cancelled request for review info.")
    }

    override fun onComplete(task: Task<ReviewInfo>) {
        logger.info(getSimpleClassName(), "Completed request for review info.")
    }
}
