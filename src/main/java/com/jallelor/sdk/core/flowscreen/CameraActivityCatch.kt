// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flowscreen

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame that handleItems suspends with, keeping two locals, the latest result and a label between
 * resumptions.
 */
internal class CameraActivityCatch(
    private val activity: CameraActivity,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    internal var firstLocal: Any? = null
    internal var secondLocal: Any? = null
    internal var result: Result<Any?> = Result.success(null)
    internal var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit and keeps the low bits, so label 1 becomes Int.MIN_VALUE or 1 before
        // handleItems is re-entered with this frame.
        this.label = this.label or Int.MIN_VALUE
        return CameraActivity.handleItems(activity, null, this)
    }
}
