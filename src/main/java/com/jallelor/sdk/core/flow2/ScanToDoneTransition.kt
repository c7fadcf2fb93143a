/*
 * Handles an Idle event in DoState by moving the machine to Stopped, with an AbortAction tagged
 * Canceler.USER as the side effect. invoke only forwards to transitionToNext.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Returns a default abort action with reason USER.
 */

class ScanToDoneTransition(private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>) : (Session.State.DoState, Session.Event.Idle) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        currentState: Session.State.DoState,
        event: Session.Event.Idle
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {

        return transitionToNext(currentState, event)
    }

    private fun transitionToNext(
        currentState: Session.State.DoState,
        event: Session.Event.Idle
    ) = with(graph) {
        // transitionTo belongs to the state definition builder, so it resolves only inside
        // with(graph). The TransitionTo it builds is returned unchanged.
        currentState.transitionTo(
            Session.State.Stopped,
            Session.Outcome.AbortAction(Canceler.USER)
        )
    }

}
