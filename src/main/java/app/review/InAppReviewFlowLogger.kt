/*
 * Logs each outcome of the in-app review flow: success, cancellation and completion at info level,
 * and failure at error level with the exception attached. It is a ReviewInfoListener over a Void
 * result, so it can serve as the flow listener for ReviewInfoRequestListener.
 */
package app.review

import app.dispatch2.getSimpleClassName
import logging.Loggable
import logging.Logger
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException

class InAppReviewFlowLogger(private val logger: Logger) : ReviewInfoListener<Void?>, Loggable {

    override fun onSuccess(result: Void?) {
        logger.info(getSimpleClassName(), "Succeeded in-app review flow.")
    }

    override fun onFailure(exception: Exception) {
        // Only a ReviewException carries an error code, so any other exception gets the message
        // without one.
        val errorMessage = (exception as? ReviewException)?.let { "Failed in-app review flow. Error code: ${it.errorCode}" } ?: "Failed in-app review flow."
        logger.error(getSimpleClassName(), errorMessage, exception)
    }

    override fun onCancel() {
        logger.info(getSimpleClassName(), "Cancelled in-app review flow.")
    }

    override fun onComplete(task: Task<Void?>) {
        logger.info(getSimpleClassName(), "Completed in-app review flow.")
    }
}
