// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Same two-step flow as the face detector report, but it takes an FpsSource and fills the
 * CAMERA_FPS slot with four rates.
 */
internal class FpsReportCoroutine(
    private val outer: EncoderSession,
    completion: Continuation<Any?>?
): SuspendLambda(2, completion), Function2<EncoderSession.FpsSource, Continuation<Unit>, Any?>
{
    /**
     * Stores the FpsSource passed through create; it is cast back without a null check in the
     * first step.
     */
    private var value: Any? = null
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>)
        : Continuation<Unit> =
          FpsReportCoroutine(outer, completion as Continuation<Any?>).also { it.value = value }
    override fun invoke(p1: EncoderSession.FpsSource, p2: Continuation<Unit>): Any? =
        resume(p1, p2)
    private fun run(p1: EncoderSession.FpsSource, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as FpsReportCoroutine).invokeSuspend(Result.success(Unit))
    private fun resume(p1: EncoderSession.FpsSource, p2: Continuation<Unit>): Any? = run(p1, p2)

    // label 0: first run; label 1: resumed after publishStatus suspended
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val p1 = value as EncoderSession.FpsSource
                with (outer) {
                    // Each rate is rounded to one decimal with the default locale's separator; for
                    // example, rendererFps 29.97 and cameraFps 30 give "FPS: renderer: 30.0
                    // camera: 30.0". The second line of the same slot follows after the embedded
                    // newline.
                    statusLines()[EncoderSession.ComponentType.CAMERA_FPS.ordinal] =
                        "FPS: renderer: ${"%.1f".format(p1.rendererFps)} camera: ${"%.1f".format(p1.cameraFps)}" +
                        "\nFPS: encoder: ${"%.1f".format(p1.encoderFps)} faceDetector: ${"%.1f".format(p1.faceDetectorFps)}"
                    // Must be set before publishStatus; if that call suspends and later resumes
                    // this object, branch 1 only checks the result.
                    this@FpsReportCoroutine.label = 1
                    if (publishStatus("cameraFPS", this@FpsReportCoroutine) === COROUTINE_SUSPENDED)
                        return COROUTINE_SUSPENDED
                }
            }
            // Surfaces an exception from the suspended publishStatus call; a normal result falls
            // through.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached when publishStatus returns without suspending, or after a successful resume.
        return Unit
    }
}
