package app.jallelor

import app.dispatch2.simpleClassName
import jallelor.JalleLorError
import jallelor.Cancelled
import jallelor.Connected
import jallelor.Connecting
import jallelor.Error
import jallelor.Failure
import jallelor.Processing
import jallelor.Request
import jallelor.Starting
import jallelor.Success
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the states of an jalleLor session, logs them and forwards the end states to the scan callbacks.
 */
class StateCollector(val controller: JalleLorController) : FlowCollector<Request> {
    /**
     * Handles one session state
     */
    override suspend fun emit(state: Request) {
        // Without a scan config nothing is logged or forwarded, but an end state still cancels the
        // job below.
        controller.scanConfig?.let { config ->
            val action = when (state) {
                is Starting -> "Starting"
                is Connecting -> "Connecting"
                is Connected -> "Connected"
                is Processing -> "Processing: ${state.step} - ${state.detail}"
                is Success -> "Success"
                is Failure -> "Failure - reason: ${state.reason.kind}"
                is Cancelled -> "Cancelled"
                is Error -> "Error - reason: ${state.exception.reason}; message: ${state.exception.message}"
            }

            with(config) {
                when (state) {
                    is Failure -> logger.warning(simpleClassName, action)
                    is Error -> logger.error(simpleClassName, action, state.exception)
                    else -> logger.info(simpleClassName, action)
                }
                // Only end states reach the holder. Enum valueOf throws IllegalArgumentException
                // if the failure kind's name matches no JalleLorError constant.
                when (state) {
                    is Processing -> {
                        // Do nothing...
                    }
                    is Success -> holder.onSuccess()
                    is Failure -> holder.onFailure(
                        JalleLorError.valueOf(
                            state.reason.kind.name
                        )
                    )
                    is Cancelled -> holder.onError(Exception("jalleLor session cancelled"))
                    is Error -> holder.onError(state.exception)
                    else -> {

                    }
                }
            }
        }

        // Cancel the collecting job once the session has ended
        when (state) {
            is Success, is Failure, is Cancelled, is Error -> {
                // Cancelling the collecting job ends collect, so no state after an end state is
                // handled.
                controller.sessionJob?.let { it.cancel() }
            }
            else -> {

            }
        }
    }
}
