// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flowscreen

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function2

/**
 * Two-argument suspend lambda that sets the owner's brightness to the captured target when run.
 */
internal class DelayedRunLambda(
    private val owner: CameraActivity,
    private val target: Float,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume result is rethrown before brightness changes.
        result.throwOnFailure()
        owner.setBrightness(target)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Builds a fresh instance with the same owner and target, so each start runs
        // independently.
        return DelayedRunLambda(owner, target, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // The scope p1 is unused; a new instance runs at once with a success result.
        return (create(p1, p2) as DelayedRunLambda).invokeSuspend(Result.success(Unit))
    }
}
