package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph
import statemachine.TransitionBuilder

/**
 * Maps a Cancellation received in TryState to the next graph step.
 */
internal class TransitionStepOne(private val transitions: TransitionBuilder) :
    Function2<Session.State.TryState, Session.Event.Cancellation, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(
        tryState: Session.State.TryState,
        event: Session.Event.Cancellation
    ): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // A cancellation moves TryState to ForState, reporting Canceled with the event's canceler.
        return transitions.transitionTo(tryState, Session.State.ForState, Session.Outcome.Canceled(event.canceler))
    }
}
