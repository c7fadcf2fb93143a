/*
 * Maps an ActiveSession event received while running to the Interrupted state with an Interruption
 * outcome; the event's fields are never read.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class ActiveSessionEventHandler(
    private val builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.Running>
) : ((Session.State.Running, Session.Event.ActiveSession) -> StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome>) {
    override fun invoke(
        state: Session.State.Running,
        event: Session.Event.ActiveSession
    ): StateMachine.Graph.State.TransitionTo<Session.State, Session.Outcome> {
        // transitionTo is a member extension of the state builder, so it can only be called inside
        // this builder scope.
        return with(builder) {
            state.transitionTo(
                Session.State.Interrupted,
                Session.Outcome.Interruption
            )
        }
    }
}
