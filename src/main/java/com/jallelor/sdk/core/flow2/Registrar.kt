/*
 * Attaches three exits to the running-state definition: completion, cancellation and failure
 * events each go to their own transition object, and all three objects share the same builder. One
 * shared instance serves as the definition callback.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

// Registers the transitions that leave the running state.
internal class Registrar : Function1<StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>, Unit> {
    fun register(builder: StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>) {
        with(builder) {
            // Matching is by event class alone, so every event of that type triggers the handler.
            on(Matcher.any(Outcome.Event.Completion::class.java), CompletionTransition(builder))
            on(Matcher.any(Outcome.Event.Cancellation::class.java), CancelTransition(builder))
            on(Matcher.any(Outcome.Event.Failure2::class.java), FailureTransition(builder))
        }
    }

    override fun invoke(p1: StateMachine.GraphBuilder<Outcome.State, Outcome.Event, Outcome.SideEffect>.StateDefinitionBuilder<Outcome.State.Running>) = register(p1)

    companion object {
        // @JvmField makes the shared instance visible to Java as a plain static field.
        @JvmField
        val INSTANCE = Registrar()
    }
}
