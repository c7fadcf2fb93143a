package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import e7.c_2

internal class DoneEventHandler(
    private val builder: c_2
) : ((Session.State.Running, Session.Event.Cancellation) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.Cancellation
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // Cancellation ends in Finished, like a failure; the outcome differs only by holding the
        // event's canceler.
        return c_2.c(
            state,
            Session.State.Finished,
            Session.Outcome.Canceled(event.canceler)
        )
    }
}
