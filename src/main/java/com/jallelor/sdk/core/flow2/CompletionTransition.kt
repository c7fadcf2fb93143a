package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

internal class CompletionTransition(
    private val builder: GraphBuilder,
) : Function2<Outcome.State.Running, Outcome.Event.Completion, StateMachine.Graph.State.TransitionTo<Outcome.State, Outcome.SideEffect>> {
    /**
     * The completion event carries no data, so any Running source moves to Completed and emits
     * Success.
     */
    fun transition(
        source: Outcome.State.Running,
        unused: Outcome.Event.Completion,
    ) = builder.transitionTo(source, Outcome.State.Completed, Outcome.SideEffect.Success)

    override fun invoke(
        p1: Outcome.State.Running,
        p2: Outcome.Event.Completion,
    ) = transition(p1, p2)
}
