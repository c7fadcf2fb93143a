/*
 * Forwards encoder events from a flow to the owning Session's errors dispatcher: an Error becomes
 * a Failure2 carrying its exception, EncoderIdle becomes Session.Event.EncoderIdle, and any other
 * event is dropped.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.EncoderEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderEventCollector(
    private val scope: CoroutineScope,
    private val owner: Session
) : FlowCollector<EncoderEvent> {

    /**
     * emit returns only after the event is handled, so the flow delivers events one at a time.
     */
    override suspend fun emit(value: EncoderEvent) {
        handleEncoderEvent(value)
    }

    private suspend fun handleEncoderEvent(event: EncoderEvent) {
        // Builds a tag and a message that are not used further.
        ClassNameHelper.simpleNameOf(scope)
        "Received: encoder $event"
        when (event) {
            is EncoderEvent.Error -> {
                owner.errors.dispatch(Session.Event.Failure2(event.exception))
            }
            is EncoderEvent.EncoderIdle -> {
                owner.errors.dispatch(Session.Event.EncoderIdle)
            }
            else -> {}
        }
    }
}
