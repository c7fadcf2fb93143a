/*
 * Ends a running session on a Cancellation event, moving it to Finished and recording who canceled
 * in a Canceled outcome.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class DoneEventHandler(
    private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>
) : ((Session.State.Running, Session.Event.Cancellation) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.Cancellation
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        return with(builder) {
            // The event's canceler is passed into the outcome, so it travels as this transition's
            // side effect.
            state.transitionTo(
                Session.State.Finished,
                Session.Outcome.Canceled(event.canceler)
            )
        }
    }
}
