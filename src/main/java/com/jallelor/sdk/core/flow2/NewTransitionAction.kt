/*
 * Handles an ActionStep event while the session is in NewState by moving to DoState and emitting
 * the ThisAction outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine

class NewTransitionAction(
    private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.NewState>
) : (Session.State.NewState, Session.Event.ActionStep) -> TransitionTo<Session.State, Session.Outcome> {

    /**
     * The fields of actionStep do not affect the result, so every ActionStep from NewState leads
     * to DoState with ThisAction.
     */
    override fun invoke(
        newState: Session.State.NewState,
        actionStep: Session.Event.ActionStep
    ) = with(builder) {
        newState.transitionTo(
            Session.State.DoState,
            Session.Outcome.ThisAction
        )
    }
}
