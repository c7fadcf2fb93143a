// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspending two-argument function that writes the face detector name into the session's status
 * lines and then calls publishStatus, resuming at most once if publishStatus suspends.
 */
internal class FaceDetectorReportCoroutine(
    private val outer: EncoderSession,
    completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<String?, Continuation<Unit>, Any?>
{
    /**
     * Holds the argument handed to create; the first step reads it back as String?.
     */
    private var value: Any? = null
    /**
     * Picks the resume point: 0 before the first step, 1 after publishStatus was called.
     */
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>)
        : Continuation<Unit> =
          FaceDetectorReportCoroutine(outer, completion as Continuation<Any?>).also {
              it.value = value
          }
    override fun invoke(p1: String?, p2: Continuation<Unit>): Any? = resume(p1, p2)
    private fun run(p1: String?, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as FaceDetectorReportCoroutine).invokeSuspend(Result.success(Unit))
    private fun resume(p1: String?, p2: Continuation<Unit>): Any? = run(p1, p2)

    // label 0: first run; label 1: resumed after publishStatus suspended
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val p1 = value as String?
                with (outer) {
                    // Uses the enum ordinal as the slot index, so this component always overwrites
                    // one fixed entry; a null name shows as "Face detector: N/A".
                    statusLines()[EncoderSession.ComponentType.FACE_DETECTOR_NAME.ordinal] =
                        "Face detector: ${p1 ?: "N/A"}"
                    // Set before the call so that a resume after suspension takes branch 1 and
                    // does not rewrite the line.
                    this@FaceDetectorReportCoroutine.label = 1
                    if (publishStatus("faceDetectorName", this@FaceDetectorReportCoroutine) === COROUTINE_SUSPENDED)
                        return COROUTINE_SUSPENDED
                }
            }
            // Rethrows any failure delivered by publishStatus; otherwise execution reaches the
            // Unit return.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
