package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.FlashWithColor
import com.jallelor.sdk.core.defaults.GpaController.GpaEvent.NewFrame
import statemachine.GraphBuilder
import statemachine.ListenerKey

/**
 * Registers the flash and frame transition handlers on the state definition.
 */
internal object HandlerRegistrar : (GraphBuilder) -> Unit {

    override fun invoke(graph: GraphBuilder) {
        registerHandlers(graph)
    }

    private fun registerHandlers(graph: GraphBuilder) {
        // Each handler keeps this graph, so the transitions it builds come from the same state
        // definition.
        val flashWithColorHandler = TransitionLambda(graph)
        // Handlers are keyed by event class through ListenerKey.
        graph.on(ListenerKey.of(FlashWithColor::class.java), flashWithColorHandler)

        val newFrameHandler = SecondaryTransitionLambda(graph)
        graph.on(ListenerKey.of(NewFrame::class.java), newFrameHandler)
    }
}
