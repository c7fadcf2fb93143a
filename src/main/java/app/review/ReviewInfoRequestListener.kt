package app.review

import adapters.TaskListenerAdapter
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.dispatch2.getSimpleClassName
import app.helpers.TaskResults
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import logging.Loggable
import logging.Logger
import playreview.ForceReviewManager
import playreview.ResultReceiverWrapper
import playreview.ReviewException
import playreview.ReviewInfo
import playreview.ReviewInfoImpl
import tasks.CompletionSource
import tasks.MainThread
import tasks.Task

class ReviewInfoRequestListener(
    private val context: AppCompatActivity,
    private val reviewFlowListener: ReviewInfoListener<Void>,
    private val logger: Logger,
    private val manager: ForceReviewManager,
) : ReviewInfoListener<ReviewInfo>, Loggable {

    override fun onSuccess(result: ReviewInfo) {
        // The cast throws ClassCastException if the result is any other ReviewInfo implementation.
        val reviewInfo = result as ReviewInfoImpl
        // When the flow is skipped, the task is already completed with null, so the listeners fire
        // without the dialog activity being started.
        val task = if (reviewInfo.skipsFlow) {
            TaskResults.forResult(null)
        } else {
            val intent = Intent(context, PlayCoreDialogWrapperActivity::class.java)
            intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent)
            intent.putExtra("window_flags", context.window.decorView.windowSystemUiVisibility)
            val completionSource = CompletionSource<Void>()
            // The dialog activity reports back through this receiver into completionSource, so the
            // task below settles only when that activity returns a result.
            intent.putExtra("result_receiver", ResultReceiverWrapper(manager.handler, completionSource))
            context.startActivity(intent)
            completionSource.task
        }

        val mainThread = MainThread.executor
        task.addOnSuccessListener(mainThread, TaskListenerAdapter(reviewFlowListener))
        // Failure and cancel listeners are added without an executor, unlike the success and
        // complete listeners, which run on the main thread.
        task.addOnFailureListener(TaskListenerAdapter(reviewFlowListener))
        task.addOnCanceledListener(TaskListenerAdapter(reviewFlowListener))
        // The in-app review flow logger is not told about completion
        if (reviewFlowListener !is InAppReviewFlowLogger) {
            task.addOnCompleteListener(mainThread, reviewFlowListener::onComplete)
        }

        // This is logged once the listeners are attached, not when the review flow ends.
        logger.info(getSimpleClassName(), "Succeeded request for review info.")
    }

    override fun onFailure(exception: Exception) {
        val errorMessage = (exception as? ReviewException)?.let { "Failed request for review info. Error code: ${it.errorInfo.errorCode}" } ?: "Failed request for review info."
        logger.error(getSimpleClassName(), errorMessage, exception)
    }

    override fun onCancel() {
        logger.info(getSimpleClassName(), "Cancelled request for review info.")
    }

    override fun onComplete(task: Task<ReviewInfo>) {
        logger.info(getSimpleClassName(), "Completed request for review info.")
    }
}
