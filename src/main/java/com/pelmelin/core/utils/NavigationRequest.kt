package com.pelmelin.core.utils

import androidx.annotation.Keep
import com.pelmelin.core.results.FailureReason

/**
 * A step that a screen's view model asks the SDK's activity to take.
 */
@Keep
sealed class NavigationRequest {
    /** Shows the given screen on top of the current one. */
    data class NextToFragment(val fragmentClass: Class<*>) : NavigationRequest()

    /** Goes back to the given screen, dropping the screens above it. */
    data class BackToFragment(val fragmentClass: Class<*>) : NavigationRequest()

    /** Ends the flow with a failure; [nfcAttempts] counts the chip reads tried so far. */
    data class CancelWithFailure(
        val failureReason: FailureReason,
        val nfcAttempts: Int = 0
    ) : NavigationRequest()

    /** Shows a session error; [errorCallback] runs when the person gives up. */
    data class ErrorOnSession(
        val reason: SessionError,
        val throwable: Throwable,
        val errorCallback: () -> Unit,
        val nfcAttempts: Int = 0
    ) : NavigationRequest()
}
