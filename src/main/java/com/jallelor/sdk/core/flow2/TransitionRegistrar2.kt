/*
 * Wires NewState's event handling by registering one handler per event class: ActionStep goes to
 * DoState, while Cancellation and Failure2 both go to ForState with different outcomes.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

/**
 * Registers the transitions taken from the new state for each kind of event.
 */
object TransitionRegistrar2 : (StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.NewState>) -> Unit {

    override fun invoke(builder: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.NewState>) {
        // Each handler gets the same builder so it can call transitionTo from inside that
        // builder's scope.
        builder.apply {
            // Matcher.any matches any event that is an instance of the given class.
            on(Matcher.any(Session.Event.ActionStep::class.java), NewTransitionAction(this))
            on(Matcher.any(Session.Event.Cancellation::class.java), DoTransitionAction(builder = this))
            on(Matcher.any(Session.Event.Failure2::class.java), NewEventTransitionAction(builder = this))
        }
    }
}
