package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation

/**
 * Continuation state for [SessionController.newSession]: stores the resumed result,
 * marks the label as resumed and re-enters the suspend function with itself.
 */
internal class NewSessionContinuation(
    private val owner: SessionController,
    val completion: Continuation<Any?>,
) {
    var savedLocal0: Any? = null
    var savedLocal1: Any? = null
    var result: Any? = null
    var label: Int = 0

    fun invokeSuspend(s: Any): Any? {
        result = s
        // The sign bit tells the state machine that it is being resumed.
        label = label or Int.MIN_VALUE
        // Passing this continuation rather than a new one keeps the saved locals, result and
        // flagged label for the re-entered call.
        return owner.newSession(this)
    }
}
