/*
 * Outcomes split into two success objects under AbortSuccess, so one is-check covers both, and one
 * failure holding an optional status code.
 */
package abort

/**
 * What AbortSessionUseCase reports back to the screens.
 */
sealed interface AbortSessionOutcome

sealed class AbortSuccess : AbortSessionOutcome {
    object Success : AbortSuccess()

    object Completed : AbortSuccess()
}

/**
 * statusCode is null when no HTTP response arrived.
 */
data class AbortFailure(val statusCode: Int?) : AbortSessionOutcome
