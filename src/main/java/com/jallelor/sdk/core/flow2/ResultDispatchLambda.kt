package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.animation3.ClassNameHelper
import java.util.Objects
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import statemachine.Event
import statemachine.ScopeHolder
import statemachine.SuccessEvent

internal class ResultDispatchLambda(private val scope: ScopeHolder, private val owner: Session, private val dispatcher: ExecutorCoroutineDispatcher) : Function1<Event, Unit> {
    /**
     * Events that are not a SuccessEvent are ignored. The outcome cast throws if it is not a
     * Session.Outcome.
     */
    override fun invoke(event: Event) {
        if (event is SuccessEvent) {
            val data = (event.outcome as Session.Outcome)

            ClassNameHelper.dispatch(scope)
            Objects.toString(event.state)
            Objects.toString(data)

            // handleResult runs on the given dispatcher, so invoke returns before the result is
            // handled.
            owner.launch(dispatcher) { owner.handleResult(data, owner, event) }
        }
    }


}
