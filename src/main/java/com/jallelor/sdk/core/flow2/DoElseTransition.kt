/*
 * Handles a ValueHolder event in DoState by staying in DoState and reporting the event's value as
 * a Success outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class DoElseTransition(
  private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>
) : (Session.State.DoState, Session.Event.ValueHolder) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
  override fun invoke(
    state: Session.State.DoState,
    event: Session.Event.ValueHolder
  ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
    return with(graph) {
      // DoState is kept, so its other handlers still receive later events.
      state.dontTransition(
        Session.Outcome.Success(event.value)
      )
    }
  }
}
