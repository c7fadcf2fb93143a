/*
 * Handles a NewAligningUI flash in the initial state by staying there and emitting a SendView
 * action built from the event's gpaViewState.
 */
package com.jallelor.sdk.core.defaults

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

internal class NewAligningUITransitionLambda(
    private val graphBuilder: GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>
) : (SessionController.GpaState.GpaStateInitial, SessionController.Flash.NewAligningUI) -> Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> {

    /**
     * dontTransition keeps the current state and attaches the action, so repeated flashes each
     * send their view without ever leaving the initial state.
     */
    override operator fun invoke(state: SessionController.GpaState.GpaStateInitial, event: SessionController.Flash.NewAligningUI): Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> =
        with(graphBuilder) { state.dontTransition(
            SessionController.Action.SendView(event.gpaViewState)
        ) }
}
