/*
 * Turns each valid state machine transition into a coroutine, launched on the controller's
 * dispatcher, that passes the transition's Action side effect to the controller's handle method.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.Action
import com.tinder.StateMachine
import logtag.logTagOf
import java.util.Objects
import kotlinx.coroutines.launch

internal class EventDispatchLambda(
    private val holder: StateMachine.GraphBuilder<GpaController.GpaState, GpaController.GpaEvent, Action>,
    private val controller: GpaController
) : (StateMachine.Transition<GpaController.GpaState, GpaController.GpaEvent, Action>) -> Unit {

    override fun invoke(event: StateMachine.Transition<GpaController.GpaState, GpaController.GpaEvent, Action>) {
        handleEvent(event)
    }

    // Only valid transitions carry a side effect to run.
    private fun handleEvent(event: StateMachine.Transition<GpaController.GpaState, GpaController.GpaEvent, Action>) {
        // Transitions other than Valid are dropped here, so nothing is launched for them.
        val success = event as? StateMachine.Transition.Valid ?: return
        // A null side effect, or one that is not an Action, makes this cast throw.
        val action = success.sideEffect as Action

        logTagOf(holder)

        Objects.toString(success.toState)
        Objects.toString(action)

        // Launching returns at once, so invoke ends before handle runs; the order in which actions
        // run depends on the dispatcher.
        controller.launch(controller.dispatcher) {
            controller.handle(action)
        }
    }
}
