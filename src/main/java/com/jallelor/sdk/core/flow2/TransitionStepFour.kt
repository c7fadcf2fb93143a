package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine.Graph
import statemachine.TransitionBuilder

internal class TransitionStepFour(private val transitions: TransitionBuilder) :
    Function2<Session.State.TryState, Session.Event.Failed, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(tryState: Session.State.TryState, event: Session.Event.Failed): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        val failure: JalleLorException = event.exception
        // A failure leaves TryState for ForState, as a cancellation does, but reports the event's
        // exception as Failure.
        return transitions.transitionTo(tryState, Session.State.ForState, Session.Outcome.Failure(failure))
    }
}
