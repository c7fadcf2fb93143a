/*
 * A Tinder StateMachine whose only non-empty state definition is Running, which Registrar.INSTANCE
 * fills in. The catch-all definition for State registers nothing. Cancellation and Failure2 carry
 * their canceler or exception so that the matching Canceled or Failed side effect can pass it on.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

/**
 * The run of a liveness session as a state machine: Running ends in Completed on completion, or
 * in Stopped on a cancellation or a failure, and each end hands on its [SideEffect].
 */
class Outcome {

    sealed class State {
        object Running : State()
        object Completed : State()
        object Stopped : State()
    }

    sealed class Event {
        object Completion : Event()
        class Cancellation(val canceler: Canceler) : Event()
        class Failure2(val ex: JalleLorException) : Event()
    }

    sealed class SideEffect {
        object Success : SideEffect()
        class Canceled(val canceler: Canceler) : SideEffect()
        class Failed(val ex: JalleLorException) : SideEffect()
    }

    internal val stateMachine = StateMachine.create<State, Event, SideEffect> {
        initialState(State.Running)
        // Declared before the catch-all, because the library takes the first matching definition
        // and Running matches both.
        state(Matcher.any(State.Running::class.java), Registrar.INSTANCE)
        // Completed and Stopped end the run and take no events.
        state(Matcher.any(State::class.java)) {}
    }
}
