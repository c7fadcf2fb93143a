/*
 * Runs a coroutine body, written as an explicit state machine, that collects the flow built from a
 * camera id into a SourceCollector bound to the calling scope. invoke builds a fresh instance
 * holding the scope, then invokeSuspend drives it: label 0 starts collecting, and label 1 finishes
 * when resumed after a suspended collect.
 */
package com.jallelor.sdk.core.defaults

import C3.I3_2
import P7.a_2
import R7.i_2
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectFlowContinuation(
    private val cameraId: CameraId,
    continuation: a_2
) : i_2(2, continuation), Function2<CoroutineScope, a_2, Any?> {
    /**
     * Set only by create, and invokeSuspend casts it to CoroutineScope, so an instance not made
     * through create fails at that cast.
     */
    private var scope: Any? = null

    // 0 before collecting starts, 1 when resumed after a suspended collect
    private var label = 0

    override fun invoke(scope: CoroutineScope, continuation: a_2): Any? {
        // Each call runs on a new instance, so the label state belongs to one invocation and this
        // object's label never advances.
        return (create(scope, continuation) as CollectFlowContinuation).invokeSuspend(Unit)
    }

    override fun create(any: Any?, continuation: a_2): a_2 {
        val collectFlowContinuation = CollectFlowContinuation(cameraId, continuation)
        collectFlowContinuation.scope = any
        return collectFlowContinuation
    }

    override fun invokeSuspend(obj: Any): Any? {
        val suspended = Q7.a_2.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                I3_2.b(obj)
                val coroutineScope = scope as CoroutineScope
                val flow: Flow<*> = CameraId.createFlow(cameraId)
                val collector = SourceCollector(coroutineScope, cameraId)
                // The label is set before collect runs, so a later resume goes to branch 1 instead
                // of starting collection again.
                label = 1
                // When collect returns the suspension marker, this coroutine pauses and is resumed
                // later, ending in branch 1.
                if (collect(flow, collector, this) == suspended) {
                    return suspended
                }
            }
            1 -> I3_2.b(obj)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    // Calls the suspending Flow.collect with an explicit continuation
    @Suppress("UNCHECKED_CAST")
    private fun collect(flow: Flow<*>, collector: FlowCollector<*>, continuation: a_2): Any? {
        return (Flow<Any?>::collect as Function3<Flow<*>, FlowCollector<*>, a_2, Any?>)(flow, collector, continuation)
    }
}
