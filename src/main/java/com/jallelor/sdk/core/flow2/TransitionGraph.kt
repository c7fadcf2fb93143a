package com.jallelor.sdk.core.flow2

import statemachine.GraphBuilder

// ── Transition registration ──────────────────────────────────
// Registers one transition handler per event type on the state builder.

internal object TransitionGraph : (GraphBuilder) -> Unit {
  override fun invoke(graph: GraphBuilder) {
    graph.apply {
            // Each event type is registered once, keyed by the type argument. Every handler
            // receives the same builder that is being applied.
            b<Session.Event.ForEvent>(ScanToResultTransition(graph))
            b<Session.Event.ValueHolder>(DoElseTransition(graph))
            b<Session.Event.Idle>(ScanToDoneTransition(graph))
            b<Session.Event.Cancellation>(DoDoTransition(graph))
            b<Session.Event.Failure2>(ScanToGraphTransition(graph))
            b<Session.Event.TokenState>(DoTryTransition(graph))
          }
  }
}
