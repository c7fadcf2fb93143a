package com.jallelor.sdk.core.flow2

import statemachine.GraphBuilder
import statemachine.ListenerKey

/**
 * Registers the transitions out of [Session.State.Active] on the [GraphBuilder].
 */
internal val TransitionRegistrar: GraphBuilder.() -> Unit = {
    on(ListenerKey(Session.Event.Proceed::class.java)) { state: Session.State.Active, _: Session.Event.Proceed ->
        state.transitionTo(Session.State.Proceeding, Session.Outcome.Proceeded)
    }

    on(ListenerKey(Session.Event.Cancellation::class.java)) { state: Session.State.Active, event: Session.Event.Cancellation -> state.transitionTo(Session.State.Finished, Session.Outcome.Canceled(canceler = event.canceler)) }
    on(ListenerKey(Session.Event.Failure2::class.java)) { state: Session.State.Active, event: Session.Event.Failure2 -> state.transitionTo(Session.State.Finished, Session.Outcome.Failed(exception = event.buildException())) }
}
