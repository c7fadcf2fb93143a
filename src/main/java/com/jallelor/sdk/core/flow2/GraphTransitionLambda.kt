/*
 * Handles a TokenState event in TryState by moving the machine to ForState and emitting a Loaded
 * outcome that carries the event's result.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class GraphTransitionLambda(private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) : Function2<Session.State.TryState, Session.Event.TokenState, StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>> {

    override fun invoke(state: Session.State.TryState, event: Session.Event.TokenState): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // The with block supplies the builder as receiver, which transitionTo needs to build the
        // transition.
        return with(graph) { state.transitionTo(Session.State.ForState, Session.Outcome.Loaded(event.result)) }
    }
}
