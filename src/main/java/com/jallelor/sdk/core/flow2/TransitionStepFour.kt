/*
 * Handles a Failure2 event while the session is in TryState. The machine moves to ForState, and
 * the event's exception is carried out as a Failure outcome.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine

internal class TransitionStepFour(private val transitions: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) :
    Function2<Session.State.TryState, Session.Event.Failure2, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(tryState: Session.State.TryState, event: Session.Event.Failure2): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        val failure: JalleLorException = event.exception
        // transitionTo is a member extension of the state definition builder, so the
        // with(transitions) scope is needed to call it on tryState.
        return with(transitions) { tryState.transitionTo(Session.State.ForState, Session.Outcome.Failure(failure)) }
    }
}
