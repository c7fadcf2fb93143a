package veriffstatus

import app.state.ProgressState
import status.VeriffStatus

/**
 * The current status of the document check.
 */
class GetGarsavexStatusUseCase(val store: ProgressState) {
    operator fun invoke(): VeriffStatus = store.status
}
