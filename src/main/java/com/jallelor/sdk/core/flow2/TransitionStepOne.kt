/*
 * Handles a Cancellation event in TryState by moving the machine to ForState and passing the
 * event's canceler along in a Canceled outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine

internal class TransitionStepOne(private val transitions: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) :
    Function2<Session.State.TryState, Session.Event.Cancellation, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(
        tryState: Session.State.TryState,
        event: Session.Event.Cancellation
    ): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // The builder scope supplies transitionTo, and the canceler is passed on unchanged.
        return with(transitions) { tryState.transitionTo(Session.State.ForState, Session.Outcome.Canceled(event.canceler)) }
    }
}
