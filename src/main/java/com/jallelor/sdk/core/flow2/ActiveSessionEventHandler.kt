package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import e7.c_2

internal class ActiveSessionEventHandler(
    private val builder: c_2
) : ((Session.State.Running, Session.Event.ActiveSession) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.ActiveSession
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // An active session interrupts rather than finishes the run; nothing from the event itself
        // is read.
        return c_2.c(
            state,
            Session.State.Interrupted,
            Session.Outcome.Interruption
        )
    }
}
