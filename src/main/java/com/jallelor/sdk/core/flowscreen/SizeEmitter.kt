// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flowscreen

import android.util.Size

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Coroutine body for [CameraActivity]: emits the configured frame size into the session handler's size flow. */
internal class SizeEmitter(
    private val host: CameraActivity,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion),
    Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {
    /**
     * Resume point: 0 runs the start, 1 follows a suspended emit, and any other value fails.
     */
    private var label = 0

    /**
     * Each launch gets a new instance bound to the same host, so label state is never shared.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): SizeEmitter =
        SizeEmitter(host, completion as kotlin.coroutines.Continuation<Any?>)

    /**
     * Starts a new instance with a successful Unit result, which runs the label 0 branch.
     */
    override fun invoke(p1: kotlinx.coroutines.CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? =
        create(p1, p2).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(p1: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // Rethrows if the coroutine was started with a failure.
                p1.getOrThrow()
                val sizeState = host.sessionHandler.sizeState
                val size = host.sdkConfig.frameSize()
                // Set before emit, so a resume after suspension lands in branch 1.
                label = 1
                // Calls the suspending emit with this object as its continuation
                @Suppress("UNCHECKED_CAST")
                val emit = sizeState::emit as (Size, kotlin.coroutines.Continuation<Unit>) -> Any?
                if (emit(size, this) === COROUTINE_SUSPENDED) {
                    // Emit will later resume this object through invokeSuspend.
                    return COROUTINE_SUSPENDED
                }
            }
            // Rethrows any failure from emit; otherwise the coroutine completes with Unit.
            1 -> p1.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
