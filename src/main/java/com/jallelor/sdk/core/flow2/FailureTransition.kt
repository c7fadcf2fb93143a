package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import statemachine.GraphBuilder

internal class FailureTransition(
    private val builder: GraphBuilder,
) : Function2<Outcome.State.Running, Outcome.Event.Failure2, StateMachine.Graph.State.TransitionTo<Outcome.State, Outcome.SideEffect>> {
    /**
     * Ends in Stopped like cancellation; the exception reaches listeners only through the Failed
     * side effect.
     */
    fun transition(
        source: Outcome.State.Running,
        event: Outcome.Event.Failure2,
    ) = builder.transitionTo(source, Outcome.State.Stopped, Outcome.SideEffect.Failed(event.ex))

    override fun invoke(
        p1: Outcome.State.Running,
        p2: Outcome.Event.Failure2,
    ) = transition(p1, p2)
}
