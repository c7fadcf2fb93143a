package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

internal class DoElseTransition(
  private val graph: GraphBuilder
) : (Session.State.DoState, Session.Event.ValueHolder) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
  override fun invoke(
    state: Session.State.DoState,
    event: Session.Event.ValueHolder
  ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
    // Unlike the other DoState handlers, no target state is given here. Only the event value is
    // wrapped in Success.
    return graph.a(
      state,
      Session.Outcome.Success(event.value)
    )
  }
}
