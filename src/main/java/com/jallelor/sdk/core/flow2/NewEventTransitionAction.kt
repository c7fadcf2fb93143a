/*
 * Handles a Failure2 event while the session is in NewState by moving to ForState and emitting a
 * Failure2 outcome that wraps the event's exception.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine

class NewEventTransitionAction(private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.NewState>) :
    (Session.State.NewState, Session.Event.Failure2) -> TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        newState: Session.State.NewState,
        failure: Session.Event.Failure2
    ) = with(builder) {
        // Runs inside the builder scope so that transitionTo, a member extension of that builder,
        // can be called on newState.
        newState.transitionTo(
            Session.State.ForState,
            Session.Outcome.Failure2(failure.exception)
        )
    }
}
