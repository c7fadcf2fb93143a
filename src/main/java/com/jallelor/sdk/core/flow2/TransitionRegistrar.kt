package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

/**
 * Registers the transitions out of [Session.State.Active] on the [StateMachine.GraphBuilder.StateDefinitionBuilder].
 */
internal val TransitionRegistrar: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Active>.() -> Unit = {
    on(Matcher.any(Session.Event.Proceed::class.java)) { _: Session.Event.Proceed ->
        transitionTo(Session.State.Proceeding, Session.Outcome.Proceeded)
    }

    on(Matcher.any(Session.Event.Cancellation::class.java)) { event: Session.Event.Cancellation -> transitionTo(Session.State.Finished, Session.Outcome.Canceled(canceler = event.canceler)) }
    on(Matcher.any(Session.Event.Failure2::class.java)) { event: Session.Event.Failure2 -> transitionTo(Session.State.Finished, Session.Outcome.Failed(exception = event.exception)) }
}
