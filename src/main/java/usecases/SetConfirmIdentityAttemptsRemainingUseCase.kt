/*
 * Overwrites store.attempts, which GetConfirmIdentityAttemptsRemainingUseCase reads back, without
 * checking the value's range.
 */
package usecases

import app.state.ProgressState

/**
 * Records the attempts left to confirm the person's identity.
 */
class SetConfirmIdentityAttemptsRemainingUseCase(val store: ProgressState) {
    operator fun invoke(attempts: Int) {
        store.attempts = attempts
    }
}
