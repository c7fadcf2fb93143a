package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal class StatusCoroutine(
    private val owner: Session,
    private val completion: Continuation<Any?>
) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion.context
    var result: Any? = null
    var label: Int = 0

    override fun resumeWith(result: Result<Any?>) {
        // Re-enters the suspended function and hands its outcome to the caller
        val outcome = try {
            val value = invokeSuspend(result.getOrThrow())
            // A suspended marker means handleStatus resumes this continuation later, so the caller
            // is not resumed yet.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion.resumeWith(outcome)
    }

    fun invokeSuspend(result: Any?): Any? {
        // Kept so handleStatus can read the resumed value after re-entry.
        this.result = result
        // Sign bit tells the state machine that it is being resumed
        label = label or Int.MIN_VALUE
        return Session.handleStatus(owner, null, this)
    }
}
