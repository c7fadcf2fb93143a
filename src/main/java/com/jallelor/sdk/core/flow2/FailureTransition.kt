/*
 * Maps a failure event on a running flow to the stopped state, with a Failed side effect that
 * carries the event's exception, so failure shares its end state with cancellation.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class FailureTransition(
    private val builder: StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>,
) : Function2<Outcome.State.Running, Outcome.Event.Failure2, StateMachine.Graph.State.TransitionTo<Outcome.State, Outcome.SideEffect>> {
    fun transition(
        source: Outcome.State.Running,
        event: Outcome.Event.Failure2,
    ) = with(builder) { source.transitionTo(Outcome.State.Stopped, Outcome.SideEffect.Failed(event.ex)) }

    override fun invoke(
        p1: Outcome.State.Running,
        p2: Outcome.Event.Failure2,
    ) = transition(p1, p2)
}
