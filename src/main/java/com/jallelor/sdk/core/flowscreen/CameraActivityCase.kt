// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.api.exception.LocalizedResourceException
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.Outcome2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Intrinsics
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that reads the activity's session handler and emits one Failure2 outcome,
 * wrapping a LocalizedResourceException built from the activity, into that handler's event flow.
 */
internal class CameraActivityCase(
    private val activity: CameraActivity,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Resume point: 0 runs the emit, 1 handles resumption after a suspended emit, and any other
     * value is rejected.
     */
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Only the activity is carried into the new instance; the scope passed as value is
        // ignored.
        return CameraActivityCase(activity, completion as Continuation<Any?>)
    }

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        // Each invoke runs a fresh instance, started with a successful Unit result so that branch
        // 0 executes.
        return (create(coroutineScope, continuation) as CameraActivityCase).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val flowScreenState = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val cameraController: CameraController? = activity.sessionHandler
                // With no session handler set, the read above throws
                // UninitializedPropertyAccessException and nothing is emitted.
                if (cameraController == null) {
                    // A null handler leaves here with a NullPointerException and emits nothing.
                    Intrinsics.checkNotNull(cameraController)
                    throw NullPointerException()
                }
                val outcomes = cameraController.eventFlow
                val failure = Outcome2.Failure2(LocalizedResourceException(activity))
                // Set before the call so that, if emit suspends, the later resume enters branch 1
                // instead of emitting twice.
                label = 1
                // emit is invoked with this continuation so the coroutine resumes here
                @Suppress("UNCHECKED_CAST")
                val emit = outcomes::emit as (Outcome2, Continuation<Any?>) -> Any?
                if (emit(failure, this) == flowScreenState) {
                    // The suspension marker goes up to the caller; when emit completes,
                    // invokeSuspend runs again with label 1.
                    return flowScreenState
                }
            }
            // If the emit failed, its exception is rethrown here; otherwise execution falls
            // through to return Unit.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
