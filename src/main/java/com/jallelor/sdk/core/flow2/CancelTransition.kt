/*
 * Maps a cancellation event on a running flow to the stopped state, with a Canceled side effect
 * that carries the event's canceler.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class CancelTransition(
    private val builder: StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>,
) : Function2<Outcome.State.Running, Outcome.Event.Cancellation, StateMachine.Graph.State.TransitionTo<Outcome.State, Outcome.SideEffect>> {
    /**
     * The captured builder is needed because transitionTo is a member of that builder.
     */
    fun transition(
        source: Outcome.State.Running,
        event: Outcome.Event.Cancellation,
    ) = with(builder) { source.transitionTo(Outcome.State.Stopped, Outcome.SideEffect.Canceled(event.canceler)) }

    override fun invoke(
        cancellation: Outcome.State.Running,
        event: Outcome.Event.Cancellation,
    ) = transition(cancellation, event)
}
