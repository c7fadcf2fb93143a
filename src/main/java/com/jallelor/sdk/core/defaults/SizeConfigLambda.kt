// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import kotlin.coroutines.Continuation
import kotlin.throwOnFailure

/**
 * Implements a three-argument suspend lambda that packs a Size and a ScreenOrientation2 into a
 * Pair. invoke goes through launch to createCoroutine, which makes a new instance for each call
 * and sets both lateinit fields. It then runs invokeSuspend with a success result, so the Pair is
 * returned at once without suspending.
 */
internal class SizeConfigLambda(completion: Continuation<Any?>?) : 
    kotlin.coroutines.jvm.internal.SuspendLambda(3, completion),
    Function3<Size, ScreenOrientation2, Continuation<Any?>?, Any?> {

    private lateinit var orientation: ScreenOrientation2
    private lateinit var size: Size

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // For 1280x720 and an orientation o this returns Pair(1280x720, o); both fields must
        // already be set or the access throws.
        return (size to orientation) as Any
    }

    companion object {
        private fun launch(
            size: Size, 
            orientation: ScreenOrientation2, 
            completion: Continuation<Any?>?
        ): Any? {
            return createCoroutine(size, orientation, completion)
        }
        
        private fun createCoroutine(
            size: Size, 
            orientation: ScreenOrientation2, 
            completion: Continuation<Any?>?
        ): Any? {
            val lambda = SizeConfigLambda(completion)
            lambda.let {
                it.size = size
                it.orientation = orientation
            }
            return lambda.invokeSuspend(Result.success(Unit))
        }
    }

    override fun invoke(
        size: Size, 
        orientation: ScreenOrientation2, 
        completion: Continuation<Any?>?
    ): Any? {
        return launch(size, orientation, completion)
    }
}
