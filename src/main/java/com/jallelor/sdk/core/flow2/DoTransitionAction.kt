package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph.State.TransitionTo
import statemachine.GraphBuilder

class DoTransitionAction(private val builder: GraphBuilder) :
    (Session.State.NewState, Session.Event.Cancellation) -> TransitionTo<Session.State, Session.Outcome> {

    /**
     * A Cancellation in NewState moves to ForState, passing the event's canceler into AbortAction
     * as the outcome.
     */
    override fun invoke(
        newState: Session.State.NewState, cancellation: Session.Event.Cancellation
    ): TransitionTo<Session.State, Session.Outcome> = builder.transition(
        newState, Session.State.ForState, Session.Outcome.AbortAction(cancellation.canceler)
    )
}
