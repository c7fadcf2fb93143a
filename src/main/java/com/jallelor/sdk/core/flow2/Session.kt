/*
 * Declares the state, event and outcome types of a session and builds one Tinder state machine
 * from them. Five states get their transitions from separately defined registrars, and every other
 * state falls through to an empty catch-all definition.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

/**
 * A liveness session's steps as a state machine, started in [initialState]: each state below
 * registers the events it takes, and every transition hands on an [Outcome].
 */
class Session(initialState: State) {

    /**
     * Each state is a singleton object, so matching by its class picks out exactly that one state.
     */
    sealed class State {
        object NewState : State()
        object DoState : State()
        object TryState : State()
        object Active : State()
        object Running : State()
        object ForState : State()
        object Stopped : State()
        object Completed : State()
        object Proceeding : State()
        object Interrupted : State()
        object Finished : State()
    }

    /**
     * Object events carry nothing, while the class events bring a value, result, token, canceler
     * or exception into the transition.
     */
    sealed class Event {
        object ActionStep : Event()
        object ForEvent : Event()
        object Idle : Event()
        object Default : Event()
        object Proceed : Event()
        class ValueHolder(val value: Double) : Event()
        class TokenState(val result: Any) : Event()
        class ActiveSession(val token: Any) : Event()
        class Cancellation(val canceler: Canceler) : Event()
        class Failure2(val exception: JalleLorException) : Event()
    }

    /**
     * Outcome is the side-effect type each transition carries, and several variants hold the same
     * payload types as the events do.
     */
    sealed class Outcome {
        object ThisAction : Outcome()
        object Finish : Outcome()
        object Empty : Outcome()
        object Proceeded : Outcome()
        object Interruption : Outcome()
        class Success(val value: Double) : Outcome()
        class Loaded(val result: Any) : Outcome()
        class Failed2(val result: Any) : Outcome()
        class AbortAction(val canceler: Canceler) : Outcome()
        class Canceled(val canceler: Canceler) : Outcome()
        class Failure(val exception: JalleLorException) : Outcome()
        class Failure2(val exception: JalleLorException) : Outcome()
        class Failed(val exception: JalleLorException) : Outcome()
    }

    /**
     * Built once per Session and started in the constructor's state; the library uses the first
     * definition whose matcher fits the current state.
     */
    internal val stateMachine = StateMachine.create<State, Event, Outcome> {
        initialState(initialState)
        state(Matcher.any(State.NewState::class.java), TransitionRegistrar2)
        state(Matcher.any(State.DoState::class.java), TransitionGraph)
        state(Matcher.any(State.TryState::class.java), GraphSetupLambda)
        state(Matcher.any(State.Active::class.java), TransitionRegistrar)
        // These specific definitions must stay above the catch-all, because it matches every State
        // and would otherwise take precedence.
        state(Matcher.any(State.Running::class.java), TransitionRegistrar3)
        // The states that end a step take no events.
        state(Matcher.any(State::class.java)) {}
    }
}
