package com.jallelor.sdk.core.flow2

import statemachine.GraphBuilder
import statemachine.ListenerKey

internal object GraphSetupLambda : Function1<GraphBuilder, Unit> {

    override fun invoke(graph: GraphBuilder) {
        // Each event class gets its own handler, and every handler shares this builder to build
        // its transition.
        graph.onEvent(ListenerKey(Session.Event.TokenState::class.java, null), GraphTransitionLambda(graph))
        graph.onEvent(ListenerKey(Session.Event.Default::class.java, null), TransitionStepThree(graph))
        graph.onEvent(ListenerKey(Session.Event.Cancellation::class.java, null), TransitionStepOne(graph))
        graph.onEvent(ListenerKey(Session.Event.Failure2::class.java, null), TransitionStepFour(graph))
        graph.onEvent(ListenerKey(Session.Event.ValueHolder::class.java, null), TransitionStepTwo(graph))
    }
}
