@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flowscreen

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DelegatingContinuation(
    private val owner: StateCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    internal var result: Any? = null

    /**
     * Kept across resumes; after resumeDelegate it is always negative.
     */
    internal var label: Int = 0

    fun resumeDelegate(value: Any?): Any? {
        result = value
        // Sign bit marks a resumed call for the owner's state machine
        label = label or Int.MIN_VALUE
        // The resumed value reaches the owner through result; the first argument here is always
        // null.
        return owner.invoke(null, this)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Hands the raw result, a failure included, on to the owner
        return resumeDelegate(result.value)
    }
}
