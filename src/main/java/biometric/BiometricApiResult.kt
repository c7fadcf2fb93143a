/*
 * Three outcomes: success, offline, or a session failure that may carry an HTTP status.
 */
package biometric

/**
 * The outcome of finishing a biometric session.
 */
sealed class BiometricApiResult {
    object Success : BiometricApiResult()

    object Offline : BiometricApiResult()
}

/**
 * status is null when the failure carries no HTTP status.
 */
data class BiometricSessionFailure(val status: Int?) : BiometricApiResult()
