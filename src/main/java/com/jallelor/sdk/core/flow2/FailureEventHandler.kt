/*
 * Ends a running session on a Failure2 event, moving it to Finished with a Failed outcome that
 * carries the event's exception.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class FailureEventHandler(
    private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>
) : ((Session.State.Running, Session.Event.Failure2) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.Failure2
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        return with(builder) {
            // Cancellation also ends in Finished, so only the outcome type tells these two endings
            // apart.
            state.transitionTo(
                Session.State.Finished,
                Session.Outcome.Failed(event.exception)
            )
        }
    }
}
