/*
 * Handles a TokenState event in DoState by moving to ForState and passing the event's result on in
 * a Failed2 outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class DoTryTransition(
  private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>
) : (Session.State.DoState, Session.Event.TokenState) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
  override fun invoke(
    state: Session.State.DoState,
    event: Session.Event.TokenState
  ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
    // transitionTo resolves only with the stored builder as receiver, which the with block
    // supplies.
    return with(graph) {
      state.transitionTo(
        Session.State.ForState,
        Session.Outcome.Failed2(event.result)
      )
    }
  }
}
