/*
 * Maps a completion event on a running flow to the completed state, with a Success side effect;
 * nothing from the event is used.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class CompletionTransition(
    private val builder: StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>,
) : Function2<Outcome.State.Running, Outcome.Event.Completion, StateMachine.Graph.State.TransitionTo<Outcome.State, Outcome.SideEffect>> {
    fun transition(
        source: Outcome.State.Running,
        unused: Outcome.Event.Completion,
    ) = with(builder) { source.transitionTo(Outcome.State.Completed, Outcome.SideEffect.Success) }

    /**
     * Lets an instance be passed where the builder expects a state-and-event handler.
     */
    override fun invoke(
        p1: Outcome.State.Running,
        p2: Outcome.Event.Completion,
    ) = transition(p1, p2)
}
