package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import e7.c_2

internal class FailureEventHandler(
    private val builder: c_2
) : ((Session.State.Running, Session.Event.Failure2) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.Failure2
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // Failure ends in Finished, the same state as cancellation; only the outcome carries the
        // event's exception.
        return c_2.c(
            state,
            Session.State.Finished,
            Session.Outcome.Failed(event.exception)
        )
    }
}
