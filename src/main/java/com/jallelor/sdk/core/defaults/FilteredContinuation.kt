/*
 * Holds the resumption state for PositiveCountCollector.emit, keeping the resumed value and
 * calling emit again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FilteredContinuation(
    private val outer: PositiveCountCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    internal var result: Any? = null
    internal var label = 0

    // Stores the resumed value, flags the resumption and re-enters emit.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The raw Result contents are stored, including a failure.
        this.result = result.value
        // Only the sign bit changes; the lower bits of label are kept.
        label = label or Int.MIN_VALUE
        return this.outer.emit(null, this as Continuation<Any>)
    }
}
