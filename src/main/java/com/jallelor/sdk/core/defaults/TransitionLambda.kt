/*
 * Answers a FlashWithColor event in the Capturing state by staying in that same state and emitting
 * a Flash action.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.Action
import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.FlashWithColor
import com.jallelor.sdk.core.defaults.GpaController.GpaState
import com.tinder.StateMachine

internal class TransitionLambda(
    private val graph: StateMachine.GraphBuilder<GpaState, GpaController.GpaEvent, Action>.StateDefinitionBuilder<GpaState.Capturing>
) : (GpaState.Capturing, FlashWithColor) -> StateMachine.Graph.State.TransitionTo<GpaState, Action> {

    override fun invoke(
        state: GpaState.Capturing,
        flash: FlashWithColor
    ): StateMachine.Graph.State.TransitionTo<GpaState, Action> {
        return transition(state, flash)
    }

    private fun transition(
        state: GpaState.Capturing,
        flash: FlashWithColor
    ): StateMachine.Graph.State.TransitionTo<GpaState, Action> {
        // Unlike ProcessFrame, the Flash action wraps the whole event rather than one field.
        val action = Action.Flash(flash)
        // The builder supplies transitionTo as receiver, and reusing state leaves the Capturing
        // data unchanged.
        return with(graph) { state.transitionTo(state, action) }
    }
}
