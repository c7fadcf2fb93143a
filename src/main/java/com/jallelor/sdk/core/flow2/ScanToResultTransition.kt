/*
 * Ends a DoState session on a ForEvent event by moving it to Completed with the Finish outcome.
 * The target state and outcome are the same for every ForEvent.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Moves a scanning session to the completed state once the scan has finished.
 */

class ScanToResultTransition(private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>) : (Session.State.DoState, Session.Event.ForEvent) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.DoState,
        event: Session.Event.ForEvent
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionOnResult(currentState, event)
    }

    private fun transitionOnResult(
        currentState: Session.State.DoState,
        event: Session.Event.ForEvent
    ) = with(graph) {
        // transitionTo comes from the state definition builder held in graph, which is why this
        // call sits inside with(graph).
        currentState.transitionTo(
            Session.State.Completed,
            Session.Outcome.Finish
        )
    }

}
