/*
 * Sets up a StateMachine whose only state, Capturing, is also its start. It registers
 * HandlerRegistrar for that state and, as the transition listener, an EventDispatchLambda built
 * from the builder and this controller. The controller is its own CoroutineScope on job plus
 * dispatcher, and handle passes an action on to output.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import com.tinder.StateMachine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector

/**
 * The colour-flash stage of a face scan as a state machine: while Capturing, each flash and each
 * camera frame becomes an action, which is handed to [output] on [dispatcher].
 */
internal class GpaController(
    val dispatcher: CoroutineDispatcher,
    private val output: FlowCollector<Action>,
    job: Job = SupervisorJob(),
) : CoroutineScope {

    /**
     * job defaults to a SupervisorJob, so one failing child coroutine does not cancel the scope or
     * its other children.
     */
    override val coroutineContext: CoroutineContext = job + dispatcher

    sealed class GpaState {
        object Capturing : GpaState()
    }

    sealed class GpaEvent {
        class FlashWithColor(val color: Int) : GpaEvent()
        class NewFrame(val frame: FrameSource) : GpaEvent()
    }

    sealed class Action {
        class Flash(val flash: GpaEvent.FlashWithColor) : Action()
        class ProcessFrame(val frame: FrameSource) : Action()
    }

    internal val stateMachine = StateMachine.create<GpaState, GpaEvent, Action> {
        initialState(GpaState.Capturing)
        state(StateMachine.Matcher.any(GpaState.Capturing::class.java), HandlerRegistrar)
        onTransition(EventDispatchLambda(this, this@GpaController))
    }

    /**
     * Suspends until output accepts the action.
     */
    suspend fun handle(action: Action) = output.emit(action)
}
