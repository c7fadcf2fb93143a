/*
 * Handles a NewFrame flash in the initial state by staying there and emitting an AligningState
 * action that wraps the event's frame.
 */
package com.jallelor.sdk.core.defaults

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

internal class NewFrameTransitionLambda(
    private val graphBuilder: GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>
) : (SessionController.GpaState.GpaStateInitial, SessionController.Flash.NewFrame) -> Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> {

    /**
     * dontTransition keeps the current state and attaches the action, so every frame yields one
     * AligningState action while the state never changes.
     */
    override operator fun invoke(state: SessionController.GpaState.GpaStateInitial, event: SessionController.Flash.NewFrame): Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> =
        with(graphBuilder) { state.dontTransition(
            SessionController.Action.AligningState(event.frame)
        ) }
}
