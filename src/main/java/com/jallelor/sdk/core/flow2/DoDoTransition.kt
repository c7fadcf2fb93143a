package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

// ── Transitions ──────────────────────────────────────────────
// Each State+Event combination maps to an OnTransition lambda
// that returns the transition to take (and optionally an Outcome).

/** Cancellation in the Do state: moves to ForState with an AbortAction outcome */
internal class DoDoTransition(
  private val graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>
) : (Session.State.DoState, Session.Event.Cancellation) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
  override fun invoke(
    state: Session.State.DoState,
    event: Session.Event.Cancellation
  ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
    // ForState is passed as the target alongside the current state, and the event's canceler is
    // carried inside the AbortAction outcome.
    return with(graph) {
      state.transitionTo(
        Session.State.ForState,
        Session.Outcome.AbortAction(event.canceler)
      )
    }
  }
}
