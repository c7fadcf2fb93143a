/*
 * Registers one handler for each of five event types on the TryState definition of a Tinder
 * StateMachine graph. Every handler receives the same state definition builder, so it can build
 * its transition with that builder's transitionTo.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher

internal object GraphSetupLambda : Function1<StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>, Unit> {

    override fun invoke(graph: StateMachine.GraphBuilder<Session.State, Session.Event, Session.Outcome>.StateDefinitionBuilder<Session.State.TryState>) {
        // Matcher.any accepts any event that is an instance of the given class, so subclasses of
        // each event type also reach that handler.
        graph.on(Matcher.any(Session.Event.TokenState::class.java), GraphTransitionLambda(graph))
        graph.on(Matcher.any(Session.Event.Default::class.java), TransitionStepThree(graph))
        graph.on(Matcher.any(Session.Event.Cancellation::class.java), TransitionStepOne(graph))
        graph.on(Matcher.any(Session.Event.Failure2::class.java), TransitionStepFour(graph))
        graph.on(Matcher.any(Session.Event.ValueHolder::class.java), TransitionStepTwo(graph))
    }
}
