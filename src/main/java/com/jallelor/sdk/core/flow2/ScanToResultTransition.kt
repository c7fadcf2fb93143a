package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

/**
 * Moves a scanning session to the completed state once the scan has finished.
 */

class ScanToResultTransition(private val graph: GraphBuilder) : (Session.State.Scanning, Session.Event.ScanFinished) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.Scanning,
        event: Session.Event.ScanFinished
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionOnResult(currentState, event)
    }

    /**
     * A finished scan always moves to Completed with the Finish outcome; nothing from the event is
     * read, so the outcome never depends on its contents.
     */
    private fun transitionOnResult(
        currentState: Session.State.Scanning,
        event: Session.Event.ScanFinished
    ) = graph.transitionTo(
        currentState,
        Session.State.Completed,
        Session.Outcome.Finish
    )

}
