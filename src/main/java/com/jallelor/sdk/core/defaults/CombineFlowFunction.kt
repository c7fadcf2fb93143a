/*
 * Turns a Long and a Boolean into a Pair as a three-argument suspend function. Each invoke builds
 * a new instance tied to the given continuation, copies both values into its fields and runs
 * invokeSuspend at once, which returns the pair without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlin.throwOnFailure

// Suspend lambda that combines the latest long and boolean values into a pair.
internal class CombineFlowFunction(completion: Continuation<Any?>?) :
    SuspendLambda(3, completion),
    Function3<Long, Boolean, Continuation<Any?>, Any?> {
    private var firstValue = 0L
    private var secondValue = false

    override fun invoke(p1: Long, p2: Boolean, p3: Continuation<Any?>): Any? {
        val instance = CombineFlowFunction(p3)
        instance.firstValue = p1
        instance.secondValue = p2
        return instance.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here before any pair is built.
        result.throwOnFailure()
        return Pair(this.firstValue, this.secondValue)
    }
}
