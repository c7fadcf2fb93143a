/*
 * Answers a NewFrame event in the Capturing state by staying in that same state and emitting a
 * ProcessFrame action that carries only the event's frame.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.Action
import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.NewFrame
import com.jallelor.sdk.core.defaults.GpaController.GpaState
import com.tinder.StateMachine

internal class SecondaryTransitionLambda(
    private val graph: StateMachine.GraphBuilder<GpaState, GpaController.GpaEvent, Action>.StateDefinitionBuilder<GpaState.Capturing>
) : (GpaState.Capturing, NewFrame) -> StateMachine.Graph.State.TransitionTo<GpaState, Action> {

    override fun invoke(
        state: GpaState.Capturing,
        frame: NewFrame
    ): StateMachine.Graph.State.TransitionTo<GpaState, Action> {
        return transition(state, frame)
    }

    private fun transition(
        state: GpaState.Capturing,
        frame: NewFrame
    ): StateMachine.Graph.State.TransitionTo<GpaState, Action> {
        val action = Action.ProcessFrame(frame.frame)
        // transitionTo is a member of the builder, so it needs graph as its receiver; passing
        // state back keeps the same instance.
        return with(graph) { state.transitionTo(state, action) }
    }
}
