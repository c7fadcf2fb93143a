/*
 * Registers three ways out of the running state (interruption, cancellation and failure), each
 * built on the same builder. Because the object is a function, it can be passed straight to the
 * state definition, where invoke forwards to register.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

internal object TransitionRegistrar3 : (StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>) -> Unit {

    override fun invoke(builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>) {
        register(builder)
    }

    // Binds each event type to the handler that leaves the running state
    fun register(builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>): Unit = with(builder) {
        // Matcher.any accepts every event of the given class whatever its fields, so each handler
        // receives all instances of its type.
        on(Matcher.any(Session.Event.ActiveSession::class.java), ActiveSessionEventHandler(builder))
        on(Matcher.any(Session.Event.Cancellation::class.java), DoneEventHandler(builder))
        on(Matcher.any(Session.Event.Failure2::class.java), FailureEventHandler(builder))
    }
}
