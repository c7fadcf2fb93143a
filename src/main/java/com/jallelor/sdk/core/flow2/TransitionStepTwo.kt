/*
 * Handles a ValueHolder event in TryState. The machine stays in TryState, and the event's value is
 * reported as a Success outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine

internal class TransitionStepTwo(private val transitions: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) :
    Function2<Session.State.TryState, Session.Event.ValueHolder, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(
        tryState: Session.State.TryState,
        event: Session.Event.ValueHolder
    ): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // Unlike the Failure2 and Cancellation handlers, this handler does not leave TryState, so
        // the machine is still in TryState after a success.
        return with(transitions) { tryState.dontTransition(Session.Outcome.Success(event.value)) }
    }
}
