/*
 * Reads store.attempts on each call, the value that SetConfirmIdentityAttemptsRemainingUseCase
 * writes.
 */
package usecases

import app.state.ProgressState

/**
 * The attempts left to confirm the person's identity.
 */
class GetConfirmIdentityAttemptsRemainingUseCase(val store: ProgressState) {
    operator fun invoke(): Int = store.attempts
}
