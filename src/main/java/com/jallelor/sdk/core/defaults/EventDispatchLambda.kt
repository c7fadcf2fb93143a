package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.GpaController.Action
import com.jallelor.sdk.core.util.logTag
import statemachine.Event
import statemachine.ScopeHolder
import statemachine.SuccessEvent
import java.util.Objects
import kotlinx.coroutines.launch

internal class EventDispatchLambda(
    private val holder: ScopeHolder,
    private val controller: GpaController
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        handleEvent(event)
    }

    // Only valid transitions carry a side effect to run.
    private fun handleEvent(event: Event) {
        // Events other than SuccessEvent are dropped here, so nothing is launched for them.
        val success = event as? SuccessEvent ?: return
        // This cast throws if the side effect is null or not an Action.
        val action = success.sideEffect as Action

        logTag(holder)

        Objects.toString(success.toState)
        Objects.toString(action)

        // The action runs later on the controller's dispatcher, so invoke returns before it is
        // handled.
        controller.launch(controller.dispatcher) {
            controller.handle(action)
        }
    }
}
