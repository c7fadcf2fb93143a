/*
 * Callback for one in-app review step, typed by the result of the Play Services Task it reports.
 * It hears success, failure, cancellation, or completion with the Task itself.
 */
package app.review

import com.google.android.gms.tasks.Task

/**
 * Hears each outcome of a step of the in-app review: the review-info request and the review flow.
 */
interface ReviewInfoListener<T> {
    fun onSuccess(result: T)

    fun onFailure(exception: Exception)

    fun onCancel()

    fun onComplete(task: Task<T>)
}
