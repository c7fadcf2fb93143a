/*
 * Handles a Default event in TryState by staying in TryState and emitting the Empty outcome, so
 * the event changes nothing but that outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine

internal class TransitionStepThree(private val transitions: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) :
    Function2<Session.State.TryState, Session.Event.Default, Graph.State.TransitionTo<Session.State, Session.Outcome>> {
    override fun invoke(
        tryState: Session.State.TryState,
        event: Session.Event.Default
    ): Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // dontTransition keeps the current state and returns only the given outcome.
        return with(transitions) { tryState.dontTransition(Session.Outcome.Empty) }
    }
}
