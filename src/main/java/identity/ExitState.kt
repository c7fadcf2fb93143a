/*
 * ExitState is sealed, so a when over it is exhaustive with ErrorState and the four
 * ActiveAuthenticationChallenge2 objects.
 */
package identity

/**
 * What the verify-identity screen does once the identity confirmation has an outcome
 * (VerifyIdentityViewModel publishes it, SubmitResultHandler acts on it).
 */
sealed class ExitState

/** The outcomes that finish the journey or send the person back to a step of it. */
sealed class ActiveAuthenticationChallenge2 : ExitState() {
    /**
     * The four outcomes are singletons compared by identity, while two ErrorStates with the same
     * flags are equal.
     */
    object Completed : ActiveAuthenticationChallenge2()

    object ConfirmationFailed : ActiveAuthenticationChallenge2()

    object RetryConfirmIdentity : ActiveAuthenticationChallenge2()

    object FaceScanRetry : ActiveAuthenticationChallenge2()
}

/** The confirmation could not be finished: offline or a failed call, with or without a dialog. */
data class ErrorState(val isNetworkError: Boolean, val showDialog: Boolean) : ExitState()
