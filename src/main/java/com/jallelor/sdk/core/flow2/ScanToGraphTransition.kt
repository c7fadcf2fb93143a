package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

/**
 * Transition function for scan session state machine.
 */

class ScanToGraphTransition(private val graph: GraphBuilder) : (Session.State.Scanning, Session.Event.ScannerFailed) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.Scanning,
        event: Session.Event.ScannerFailed
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionToNext(currentState, event)
    }

    /**
     * Scanning always moves to Stopped here, and the event's exception is passed unchanged into
     * the Failure outcome, so the scanner's own error is what gets reported.
     */
    private fun transitionToNext(
        currentState: Session.State.Scanning,
        event: Session.Event.ScannerFailed
    ) = graph.transitionTo(
        currentState,
        Session.State.Stopped,
        Session.Outcome.Failure(event.exception)
    )

}
