/*
 * Overwrites store.status on a ProgressState, which GetGarsavexStatusUseCase reads back, without
 * checking the new value.
 */
package veriffstatus

import app.state.ProgressState
import status.VeriffStatus

/**
 * Records the status of the document check.
 */
class SetGarsavexStatusUseCase(val store: ProgressState) {
    operator fun invoke(status: VeriffStatus) {
        store.status = status
    }
}
