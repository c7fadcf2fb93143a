/*
 * GarsavexStatusCallback adapts GarsavexCallback calls to this listener, turning each into exactly
 * one onResult or onError; the result's class, not its status alone, tells success from failure.
 */
package identity

import status.VeriffStatus

/**
 * Hears one answer of the document check's status, as VerifyIdentityViewModel polls it.
 */
interface VerifyGarsavexListener {
    fun onResult(status: VeriffStatus.StatusPollerResult)

    fun onError(throwable: Throwable)
}

/** The check answered with a status the journey goes on with. */
class GarsavexStatusSuccess(override val status: VeriffStatus) : VeriffStatus.StatusPollerResult

/** The check failed or asked for the document again. */
class GarsavexStatusFailure(override val status: VeriffStatus) : VeriffStatus.StatusPollerResult

/**
 * Turns the vendor's answers (DocumentReadHandler's callback) into the listener's statuses: a
 * complete check is APPROVED, a check still running stays IN_PROGRESS, and an error or a
 * resubmission request needs a retry.
 */
class GarsavexStatusCallback(private val listener: VerifyGarsavexListener) : GarsavexCallback {
    /**
     * INIT, IN_PROGRESS and AWAITING_RESULT fall to else and arrive as a success carrying
     * IN_PROGRESS.
     */
    override fun onStatus(status: GarsavexResponseStatus?) {
        listener.onResult(
            when (status) {
                GarsavexResponseStatus.COMPLETE -> GarsavexStatusSuccess(VeriffStatus.APPROVED)
                // A null status counts as ERROR: onStatus(null) gives
                // GarsavexStatusFailure(NEED_RETRY).
                GarsavexResponseStatus.ERROR, null -> GarsavexStatusFailure(VeriffStatus.NEED_RETRY)
                else -> GarsavexStatusSuccess(VeriffStatus.IN_PROGRESS)
            }
        )
    }

    override fun onResubmissionRequested() {
        listener.onResult(GarsavexStatusFailure(VeriffStatus.NEED_RETRY))
    }

    override fun onError(e: Throwable?) {
        // A null error is replaced so the listener's non-null throwable always gets a value.
        listener.onError(e ?: Exception("Error with Garsavex"))
    }
}
