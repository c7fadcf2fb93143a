package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph
import statemachine.TransitionBuilder

internal class TransitionStepThree(private val transitions: TransitionBuilder) :
    Function2<Session.State.TryState, Session.Event.Default, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(
        tryState: Session.State.TryState,
        event: Session.Event.Default
    ): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // Default events are absorbed: the state stays TryState and the outcome is Empty.
        return transitions.stay(tryState, Session.Outcome.Empty)
    }
}
