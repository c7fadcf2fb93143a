/*
 * Starts, for the owning session, a coroutine that gets a StateFlow of Request from
 * SessionImpl.dispatch, adds a subscription hook and collects the flow into a
 * RequestStateCollector. invoke builds a fresh instance with create and runs invokeSuspend, which
 * begins the collection once and returns COROUTINE_SUSPENDED while collection waits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onSubscription
import request.Request

// Suspend lambda written out by hand; label tracks whether the collect call has already been started.
@Suppress("UNCHECKED_CAST")
internal class StateObserver(private val owner: SessionImpl, completion: Continuation<Unit>?) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Each call gets its own instance, so the label never carries over between invocations.
        return (create(p1, p2) as StateObserver).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return StateObserver(owner, completion as Continuation<Unit>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // A failure passed in at the start is rethrown before any dispatch happens.
                result.getOrThrow()

                val stateFlow = SessionImpl.dispatch(arrayOf<Any?>(owner), -2098597420, 2098597435, System.identityHashCode(owner)) as StateFlow<Request>
                // The hook is set up with the same owner and runs when the collector subscribes.
                val flow = stateFlow.onSubscription(WrappingFlowCollect(owner, null))
                val collector = RequestStateCollector(owner)
                // The label is set before collection starts, so any resume goes to the label 1
                // branch.
                label = 1
                // Runs the collection with this lambda as its continuation, so a later resume lands in label 1.
                val outcome = suspend { flow.collect(collector) }.startCoroutineUninterceptedOrReturn(this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // After a suspended collection resumes, a failure is rethrown here; otherwise the
            // coroutine completes with Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
