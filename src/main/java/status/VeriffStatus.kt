/*
 * Five status constants, plus a result interface that carries one of them in each poll answer.
 */
package status

/**
 * Where the document check of a journey stands; identity.VerifyIdentityViewModel polls it and
 * app.state.ProgressState keeps it.
 */
enum class VeriffStatus {
    IN_PROGRESS,
    NOT_REQUIRED,
    NEED_RETRY,
    EXCEEDED_ATTEMPTS,
    APPROVED;

    /** One answer of a status poll (identity.VerifyGarsavexListener). */
    interface StatusPollerResult {
        val status: VeriffStatus
    }
}
