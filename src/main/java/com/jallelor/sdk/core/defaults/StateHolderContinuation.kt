package com.jallelor.sdk.core.defaults

import P7.a_2
import R7.c_2

// Coroutine continuation class. Used as a part of the state machine running
// a suspend function.
internal class StateHolderContinuation(private val owner: StateHolder, completion: a_2<Any>?) : c_2(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        label = label or Int.MIN_VALUE // Marks the state machine as resumed.
        // Re-enters onEvent with this continuation, so the state machine resumes at the step saved
        // in label.
        return owner.onEvent(0L, false, this)
    }
}
