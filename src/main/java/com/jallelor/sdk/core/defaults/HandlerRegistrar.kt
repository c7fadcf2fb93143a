/*
 * Sets up event handling for the Capturing state by attaching one handler per event type to the
 * given state-definition builder: FlashWithColor goes to a TransitionLambda and NewFrame to a
 * SecondaryTransitionLambda. Both handlers keep the machine in Capturing and only emit an action.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.FlashWithColor
import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.NewFrame
import com.jallelor.sdk.core.defaults.GpaController.Action
import com.jallelor.sdk.core.defaults.GpaController.GpaEvent
import com.jallelor.sdk.core.defaults.GpaController.GpaState
import com.tinder.StateMachine

/**
 * Registers the flash and frame transition handlers on the state definition.
 */
internal object HandlerRegistrar : (StateMachine.GraphBuilder<GpaState, GpaController.GpaEvent, Action>.StateDefinitionBuilder<GpaState.Capturing>) -> Unit {

    override fun invoke(graph: StateMachine.GraphBuilder<GpaState, GpaController.GpaEvent, Action>.StateDefinitionBuilder<GpaState.Capturing>) {
        registerHandlers(graph)
    }

    private fun registerHandlers(graph: StateMachine.GraphBuilder<GpaState, GpaController.GpaEvent, Action>.StateDefinitionBuilder<GpaState.Capturing>) {
        // Each handler keeps the builder because transitionTo can only be called in its scope, and
        // new handler instances are created on every invoke.
        val flashWithColorHandler = TransitionLambda(graph)
        // Handlers are keyed by event class through Matcher.any.
        graph.on(StateMachine.Matcher.any(FlashWithColor::class.java), flashWithColorHandler)

        val newFrameHandler = SecondaryTransitionLambda(graph)
        graph.on(StateMachine.Matcher.any(NewFrame::class.java), newFrameHandler)
    }
}
