/*
 * Decides the initial state's reaction to an Idle flash by calling stop() on the owner's session,
 * moving to the final state only on a true result and otherwise staying put with no action.
 */
package com.jallelor.sdk.core.defaults

import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * The owner is kept so each invocation looks up its session afresh; the builder only supplies the
 * transition helpers.
 */
internal class IdleTransitionLambda(
    private val owner: SessionController,
    private val graphBuilder: GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>
) : (SessionController.GpaState.GpaStateInitial, SessionController.Flash.Idle) -> Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> {

    // Goes to GpaStateFinal with the Idle action only when the owner's capture holder exists and its check passes.
    override operator fun invoke(gpaStateInitial: SessionController.GpaState.GpaStateInitial, idle: SessionController.Flash.Idle): Graph.State.TransitionTo<SessionController.GpaState, SessionController.Action> =
        if (SessionController.openSession(owner)?.stop() == true)
            /**
             * The == true check treats a null session like false, and stop() runs while the
             * transition is still being chosen.
             */
            with(graphBuilder) { gpaStateInitial.transitionTo(
                SessionController.GpaState.GpaStateFinal,
                SessionController.Action.Idle
            ) }
        else
            with(graphBuilder) { gpaStateInitial.dontTransition(
                null
            ) }
}
