/*
 * Listens to state machine transitions. For each valid transition, it launches a coroutine on the
 * given dispatcher that hands the outcome and the transition to the session's handleResult.
 */
package com.jallelor.sdk.core.flow2

import logtag.logTagOf
import java.util.Objects
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import com.tinder.StateMachine

internal class ResultDispatchLambda(private val scope: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>, private val owner: Session, private val dispatcher: ExecutorCoroutineDispatcher) : Function1<StateMachine.Transition<Session.State, Session.Event, Session.Outcome>, Unit> {
    /**
     * Transitions that are not Valid are ignored. The outcome cast throws if it is not a
     * Session.Outcome.
     */
    override fun invoke(event: StateMachine.Transition<Session.State, Session.Event, Session.Outcome>) {
        if (event is StateMachine.Transition.Valid) {
            val data = (event.sideEffect as Session.Outcome)

            logTagOf(scope)
            Objects.toString(event.toState)
            Objects.toString(data)

            // The session acts as the coroutine scope, so the work is tied to its job. This
            // listener returns before handleResult runs.
            owner.launch(dispatcher) { owner.handleResult(data, owner, event) }
        }
    }


}
