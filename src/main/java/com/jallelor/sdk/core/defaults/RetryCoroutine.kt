/*
 * Keeps the suspended state of UiStateEmitter.dispatch and, on resumption, stores the result and
 * re-enters dispatch with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [UiStateEmitter.dispatch]; resuming it re-enters that method.
 */
class RetryCoroutine(
    private val owner: UiStateEmitter,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit, leaving the low bits of label unchanged for dispatch to read.
        this.label = this.label or Integer.MIN_VALUE
        // The first argument is null because dispatch takes its state from this continuation.
        return owner.dispatch(null, this)
    }
}
