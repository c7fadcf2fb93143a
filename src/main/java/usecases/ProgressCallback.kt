/*
 * Writes the attempts count into the repository's step field, replacing the earlier value.
 */
package usecases

import app.repository.StepRepository

/**
 * Records the face-scan attempts left; the face-scan result holder calls it on success.
 */
class ProgressCallback(val store: StepRepository) {
    operator fun invoke(attemptsRemaining: Int) {
        store.step = attemptsRemaining
    }
}
