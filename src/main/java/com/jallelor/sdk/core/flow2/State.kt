/*
 * Models a flow's states as a sealed hierarchy, using objects for stateless steps and data classes
 * for progress, results or errors, with a flag for terminal states.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.util.dp
import com.jallelor.sdk.core.util.toLogString

/**
 * State of an jalleLor flow; [isFinal] marks the states that end it.
 */
sealed class State private constructor(@JvmField val isFinal: Boolean) {

    /**
     * Uses the runtime subclass name, so Idle prints as JalleLorState [Idle]; Progress, Failing
     * and Failed add their details after it.
     */
    override fun toString(): String = "JalleLorState [${this::class.java.simpleName}]"

    object Idle : State(false)

    object Ready : State(false)

    data class Progress(val progress: Double, val message: String) : State(false) {
        override fun toString(): String = "${super.toString()} ${progress.dp()} $message"
    }

    /**
     * Marked final; its log text adds the reason buildReason derives from the wrapped result.
     */
    data class Failing(val inner: FailureResult) : State(true) {
        override fun toString(): String = "${super.toString()} ${buildReason(inner)}"
    }

    object Finished : State(false)

    data class Canceled(val canceler: Canceler) : State(true)

    data class Success(val successResult: SuccessResult) : State(true)

    data class Failed(val error: JalleLorException) : State(true) {
        override fun toString(): String = "${super.toString()} ${error.toLogString()}"
    }
}
