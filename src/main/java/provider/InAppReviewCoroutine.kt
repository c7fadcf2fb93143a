package provider

import app.review.InAppReviewFlowLogger
import com.google.android.gms.tasks.TaskExecutors
import kotlinx.coroutines.delay
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment

class InAppReviewCoroutine(private val fragment: ResultsAreReadyDadFragment) {
    suspend fun run() {
        // Wait two seconds before starting the review flow
        delay(2000)

        val viewModel = fragment.viewModel
        val reviewInfoListener = fragment.inAppReviewLauncher

        // The review manager asks the store's review service for a review info. Without the
        // official Play Store app the task fails with a -1 status, without contacting the service.
        val task = viewModel.reviewer.manager.requestReviewFlow()

        // Both outcomes end here, so the same listeners are attached whether the task came from
        // the service or the local -1 status.
        val executor = TaskExecutors.MAIN_THREAD
        task.addOnSuccessListener(executor) { reviewInfoListener.onSuccess(it) }
        task.addOnFailureListener { reviewInfoListener.onFailure(it) }
        task.addOnCanceledListener { reviewInfoListener.onCancel() }
        // The completion callback is added only for listeners other than the review flow logger.
        if ((reviewInfoListener as Any) !is InAppReviewFlowLogger) {
            task.addOnCompleteListener(executor) { reviewInfoListener.onComplete(it) }
        }
    }
}
