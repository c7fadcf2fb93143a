package com.jallelor.sdk.core.defaults

import P7.a_2
import R7.c_2

// Continuation that resumes the outer collector's emit.
class OuterSuspendLambda(
    private val outer: ForwardingCollector,
    completion: a_2<Any?>?
) : c_2(completion) {

    internal var value: Any? = null
    internal var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.value = result
        // Marks the continuation as resumed.
        label = label or Int.MIN_VALUE
        // Emit is re-entered with a null value; the resumed result is kept in this.value.
        return outer.emit(null, this)
    }
}
