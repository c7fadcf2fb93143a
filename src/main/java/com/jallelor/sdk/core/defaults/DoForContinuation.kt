/*
 * Carries StateCollector.emit's suspended state; resuming saves the Result, flags label and
 * re-calls emit with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DoForContinuation(
    private val parent: StateCollector,
    origin: Continuation<Any?>?
) : ContinuationImpl(origin) {

    var result: Any? = null
    var label: Int = 0

    // Marks this continuation as resumed before re-entering StateCollector.emit.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit keeps the low bits, so label 1 becomes Int.MIN_VALUE + 1.
        this.label = label or Int.MIN_VALUE
        return parent.emit(null, this)
    }
}
