package com.jallelor.sdk.core.flowscreen

import C3.I3_2
import P7.a_2
import R7.i_2
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function2

internal class DelayedRunLambda(
    private val owner: CameraActivity,
    private val target: Float,
    completion: a_2<Any?>?,
) : i_2(2, completion), Function2<CoroutineScope, a_2<Unit>, Any?> {

    /**
     * The body never suspends: it sets the owner's brightness to target once and finishes with
     * Unit.
     */
    override fun invokeSuspend(result: Any): Any? {
        I3_2.b(result)
        CameraActivity.setBrightness(owner, target)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: a_2<*>): a_2<Unit> {
        // Each start gets a fresh copy with the same owner and target, and the scope value is not
        // kept.
        return DelayedRunLambda(owner, target, completion as a_2<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: a_2<Unit>): Any? {
        return (create(p1, p2) as DelayedRunLambda).invokeSuspend(Unit)
    }
}
