// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Implements a three-argument suspend lambda that joins a Size-and-ScreenOrientation2 pair with a
 * second Size into one Triple. invoke passes through invokeChain and launch to createCoroutine.
 * createCoroutine builds a fresh instance for each call, stores the arguments in the lateinit
 * fields, then runs invokeSuspend once with a success result. The Triple therefore comes back
 * directly and nothing suspends.
 */
internal class PairSizeLambda(
    completion: Continuation<Any?>?
) : SuspendLambda(3, completion),
    Function3<Pair<Size, ScreenOrientation2>, Size, Continuation<Any?>?, Any?> {

    /**
     * Written only by createCoroutine before invokeSuspend runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pair: Pair<Size, ScreenOrientation2>
    private lateinit var size: Size

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // For pair (1920x1080, portrait) and size 1280x720 this yields Triple(1920x1080, portrait,
        // 1280x720).
        return Triple(pair.first, pair.second, size)
    }

    companion object {
        @JvmStatic
        private fun createCoroutine(
            pair: Pair<Size, ScreenOrientation2>,
            size: Size,
            completion: Continuation<Any?>?
        ): Any? {
            return PairSizeLambda(completion).run {
                this.pair = pair
                this.size = size
                invokeSuspend(Result.success(Unit))
            }
        }

        @JvmStatic
        private fun invokeChain(
            pair: Pair<Size, ScreenOrientation2>,
            size: Size,
            completion: Continuation<Any?>?
        ): Any? = launch(pair, size, completion)

        @JvmStatic
        private fun launch(
            pair: Pair<Size, ScreenOrientation2>,
            size: Size,
            completion: Continuation<Any?>?
        ): Any? = createCoroutine(pair, size, completion)
    }

    override fun invoke(
        p1: Pair<Size, ScreenOrientation2>,
        p2: Size,
        p3: Continuation<Any?>?
    ): Any? = invokeChain(p1, p2, p3)
}
