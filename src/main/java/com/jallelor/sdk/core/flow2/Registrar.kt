package com.jallelor.sdk.core.flow2

import statemachine.GraphBuilder
import statemachine.ListenerKey

// Registers the transitions that leave the running state.
internal class Registrar : Function1<GraphBuilder, Unit> {
    /**
     * Each event class gets its own key, and each transition is built on the same builder it
     * registers with.
     */
    fun register(builder: GraphBuilder) {
        with(builder) {
            on(ListenerKey(Outcome.Event.Completion::class.java, null), CompletionTransition(builder))
            on(ListenerKey(Outcome.Event.Cancellation::class.java, null), CancelTransition(builder))
            on(ListenerKey(Outcome.Event.Failure2::class.java, null), FailureTransition(builder))
        }
    }

    override fun invoke(p1: GraphBuilder) = register(p1)

    companion object {
        // Exposes INSTANCE to Java as a static field.
        @JvmField
        val INSTANCE = Registrar()
    }
}
