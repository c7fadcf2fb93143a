/*
 * Reads progressState.status on each call, the value that SetGarsavexStatusUseCase writes.
 */
package veriffstatus

import app.state.ProgressState
import status.VeriffStatus

/**
 * The current status of the document check.
 */
class GetGarsavexStatusUseCase(val progressState: ProgressState) {
    operator fun invoke(): VeriffStatus = progressState.status
}
