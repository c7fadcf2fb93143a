/*
 * Configures the DoState definition by pairing each of six event classes with a handler built on
 * that same state builder. DoState reacts to those events only once this object has been applied
 * to the builder.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

// ── Transition registration ──────────────────────────────────
// Registers one transition handler per event type on the state builder.

internal object TransitionGraph : (StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>) -> Unit {
  override fun invoke(graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.DoState>) {
    graph.apply {
            // Matcher.any accepts every event that is an instance of the given class, so each line
            // covers one event type whatever values it holds.
            on(Matcher.any(Session.Event.ForEvent::class.java), ScanToResultTransition(graph))
            on(Matcher.any(Session.Event.ValueHolder::class.java), DoElseTransition(graph))
            on(Matcher.any(Session.Event.Idle::class.java), ScanToDoneTransition(graph))
            on(Matcher.any(Session.Event.Cancellation::class.java), DoDoTransition(graph))
            on(Matcher.any(Session.Event.Failure2::class.java), ScanToGraphTransition(graph))
            on(Matcher.any(Session.Event.TokenState::class.java), DoTryTransition(graph))
          }
  }
}
