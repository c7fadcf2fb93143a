package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.Outcome2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ViewEventCollector(
    private val scope: CoroutineScope,
    private val owner: Session
) : FlowCollector<Outcome2> {

    override suspend fun emit(value: Outcome2) {
        handleViewEvent(value)
    }

    private suspend fun handleViewEvent(e: Outcome2) {
        // Builds a tag and a message that are not used further.
        ClassNameHelper.simpleNameOf(scope)
        "Received: view $e"
        // Only Failure2, Pending and Idle reach the session; any other outcome is dropped with no
        // effect.
        when (e) {
            is Outcome2.Failure2 -> {
                owner.errors.dispatch(Session.Event.Failure2(e.exception))
            }
            is Outcome2.Pending -> {
                // A Pending outcome is reported as a cancellation attributed to
                // Canceler.USER, not as a failure.
                owner.errors.dispatch(Session.Event.Cancellation(Canceler.USER))
            }
            is Outcome2.Idle -> {
                owner.errors.dispatch(Session.Event.ForEvent)
            }
            else -> {}
        }
    }
}
