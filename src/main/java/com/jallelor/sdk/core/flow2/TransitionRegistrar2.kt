package com.jallelor.sdk.core.flow2

import statemachine.GraphBuilder
import statemachine.ListenerKey

/**
 * Registers the transitions taken from the new state for each kind of event.
 */
object TransitionRegistrar2 : (GraphBuilder) -> Unit {

    override fun invoke(builder: GraphBuilder) {
        builder.apply {
            // One listener per event class. Cancellation and Failure2 both end in ForState, while
            // ActionStep leads to DoState.
            listen(ListenerKey.of(Session.Event.ActionStep::class.java), NewTransitionAction(this))
            listen(ListenerKey.of(Session.Event.Cancellation::class.java), DoTransitionAction(builder = this))
            listen(ListenerKey.of(Session.Event.Failure2::class.java), NewEventTransitionAction(builder = this))
        }
    }
}
