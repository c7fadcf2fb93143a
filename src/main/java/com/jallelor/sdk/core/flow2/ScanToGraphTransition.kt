/*
 * Turns a Failure2 event received in DoState into a move to Stopped, passing the event's exception
 * on as a Failure outcome. invoke forwards unchanged to transitionToNext.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Transition function for scan session state machine.
 */

class ScanToGraphTransition(private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>) : (Session.State.DoState, Session.Event.Failure2) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.DoState,
        event: Session.Event.Failure2
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionToNext(currentState, event)
    }

    private fun transitionToNext(
        currentState: Session.State.DoState,
        event: Session.Event.Failure2
    ) = with(graph) {
        // This runs inside with(graph) because transitionTo is resolved through the state
        // definition builder. The exception reaches the outcome as it is.
        currentState.transitionTo(
            Session.State.Stopped,
            Session.Outcome.Failure(event.exception)
        )
    }

}
