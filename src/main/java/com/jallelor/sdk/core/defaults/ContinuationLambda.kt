/*
 * Acts as a three-argument suspend-style function over a CameraApi and a SessionConfig that
 * ignores both and completes with Unit. invoke binds the caller's continuation and runs
 * invokeSuspend.
 */
package com.jallelor.sdk.core.defaults

import C3.I3_2
import R7.i_2
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraApi
import kotlin.coroutines.Continuation

/**
 * The 3 passed to i_2 equals the parameter count of Function3, with the continuation counted as
 * one.
 */
internal class ContinuationLambda(completion: Continuation<Any?>?) : i_2(3, completion),
    Function3<CameraApi, SessionConfig, Continuation<Any?>, Any> {
    override fun invoke(
        cameraApi: CameraApi,
        sessionConfig: SessionConfig,
        continuation: Continuation<Any?>
    ): Any {
        // Each invocation runs on a fresh instance bound to the caller's continuation.
        val completion: Continuation<Any?> = continuation
        return ContinuationLambda(completion).invokeSuspend(Unit)
    }

    public override fun invokeSuspend(result: Any): Any {
        // The incoming result goes only to I3_2.b and is otherwise discarded.
        I3_2.b(result)
        return Unit
    }
}
