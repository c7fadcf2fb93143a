/*
 * Handles a Cancellation event while the session is in NewState by moving to ForState and emitting
 * an AbortAction outcome that carries the event's canceler.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine

class DoTransitionAction(private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.NewState>) :
    (Session.State.NewState, Session.Event.Cancellation) -> TransitionTo<Session.State, Session.Outcome> {

    override fun invoke(
        newState: Session.State.NewState, cancellation: Session.Event.Cancellation
    ): TransitionTo<Session.State, Session.Outcome> = with(builder) {
        // The with(builder) scope is needed because transitionTo is a member extension of the
        // state definition builder and cannot be called outside it.
        newState.transitionTo(Session.State.ForState, Session.Outcome.AbortAction(cancellation.canceler))
    }
}
