package provider

import adapters.CallbackAdapter
import android.util.Log
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.delay
import lambdas.ListenerLambda
import O3.k_2
import O3.l_2
import O3.q_2
import review.BasicReviewInfoListener
import reviewtask.ReviewFailureListener
import java.util.Locale
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment
import y4.h_2

class InAppReviewCoroutine(private val fragment: ResultsAreReadyDadFragment) {
    suspend fun run() {
        // Wait two seconds before starting the review flow
        delay(2000)

        val viewModel = fragment.viewModel.value
        val reviewInfoListener = fragment.reviewInfoListener

        val reviewClient = viewModel.reviewer.manager.a
        val logger = h_2.c
        logger.d("requestInAppReview (%s)", reviewClient.b)
        val serviceConnection = reviewClient.a
        val task: q_2
        // A null service connection means the Play Store app is unavailable, so a task carrying a
        // -1 status is built without contacting the service.
        if (serviceConnection == null) {
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e(
                    "PlayCore",
                    B5.f_2.f(logger.b, "Play Store app is either not installed or not the official version")
                )
            }
            val errorCode = -1
            val errorNames = A4.a_2.a
            // The name and reference link are appended only when -1 is in the error-name map;
            // otherwise the message ends with an empty string.
            val message = String.format(
                Locale.getDefault(), "Review Error(%d): %s", errorCode,
                if (!errorNames.containsKey(errorCode)) ""
                else (errorNames[errorCode] as String?) +
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" +
                    (A4.a_2.b[errorCode] as String?) + ")"
            )
            val status = Status(-1, message, null, null)
            task = q_2()
            task.n(y4.a_2(status))
        } else {
            val completionSource = k_2()
            val request = y4.f_2(reviewClient, completionSource, completionSource)
            // The request is posted on the connection's handler, and the completion source's task
            // becomes the result.
            serviceConnection.a().post(z4.g_2(serviceConnection, completionSource, completionSource, request))
            task = completionSource.a
        }

        // Both branches end here, so the same failure listeners are attached whether the task came
        // from the service or the local -1 status.
        val listener = ReviewFailureListener(reviewInfoListener)
        val executor = l_2.a
        task.a(executor, listener)
        task.i(ReviewFailureListener(reviewInfoListener))
        task.j(ReviewFailureListener(reviewInfoListener))
        // The callback adapter is added only for listeners other than BasicReviewInfoListener.
        if (reviewInfoListener !is BasicReviewInfoListener) {
            task.c(executor, CallbackAdapter(ListenerLambda(reviewInfoListener, 5), 6))
        }
    }
}
