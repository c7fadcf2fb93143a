package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph.State.TransitionTo
import statemachine.GraphBuilder

/**
 * An ActionStep in NewState moves to DoState with ThisAction; the step's own contents are not
 * read.
 */
class NewTransitionAction(
    private val builder: GraphBuilder
) : (Session.State.NewState, Session.Event.ActionStep) -> TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        newState: Session.State.NewState,
        actionStep: Session.Event.ActionStep
    ) = builder.transition(
        newState,
        Session.State.DoState,
        Session.Outcome.ThisAction
    )
}
