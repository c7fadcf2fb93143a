// The continuation base classes are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.session.StartInMemorySwapInfo
import com.jallelor.sdk.core.state.Message
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the state of SessionController.beginSending across a suspension. savedValue and label are
 * written by that function, and invokeSuspend re-enters it with this same object.
 */
internal class BeginSendingContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored so the re-entered function reads the resumed value or failure from here rather
        // than from a parameter.
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.beginSending(owner, this)
    }
}

internal class SendContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        // Null is passed because on resumption the argument is restored from savedValue, not taken
        // from the call.
        return SessionController.send(owner, null, this)
    }
}

internal class AppendSkipContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.appendSkip(owner, this)
    }
}

internal class PostEventDataContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        // Null is passed because on resumption the argument is restored from the saved fields, not
        // taken from the call.
        return SessionController.postEventData(owner, null, this)
    }
}

internal class RunContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.run(owner, this)
    }
}

internal class SendStartInMemorySwapLambda(
    private val owner: SessionController,
    private val info: StartInMemorySwapInfo,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label = 0

    /**
     * Each invocation gets a fresh instance so its label starts at 0. The scope value is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SendStartInMemorySwapLambda(owner, info, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (create(scope, completion) as SendStartInMemorySwapLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val flow = SessionController.eventFlowOf(owner)
                val message = Message.InMemorySwapStart(info)
                // Set before starting emit so that a later resume after suspension lands in branch
                // 1, not branch 0.
                label = 1
                // Emits with this lambda as the continuation, suspending if the flow's buffer is full.
                val emit: suspend () -> Any? = { flow.emit(message) }
                if (emit.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Reached only when emit suspended. A failed emit is rethrown here.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached both when emit finished without suspending and after a resume.
        return Unit
    }
}
