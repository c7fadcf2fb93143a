package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

/**
 * Returns a default abort action with reason USER.
 */

class ScanToDoneTransition(private val graph: GraphBuilder) : (Session.State.Scanning, Session.Event.Idle) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.Scanning,
        event: Session.Event.Idle
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionToNext(currentState, event)
    }

    /**
     * An Idle event while scanning ends the session in Stopped, reported as an abort with reason
     * USER rather than as a failure or finish.
     */
    private fun transitionToNext(
        currentState: Session.State.Scanning,
        event: Session.Event.Idle
    ) = graph.transitionTo(
        currentState,
        Session.State.Stopped,
        Session.Outcome.AbortAction(CameraSession.USER)
    )

}
