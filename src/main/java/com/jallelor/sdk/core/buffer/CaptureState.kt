/*
 * Models capture outcomes: only Success carries quality frame parameters, while Loading, Failure2
 * and Cancelled report null.
 */
package com.jallelor.sdk.core.buffer

internal sealed class CaptureState(
    open val parameters: QualityFrameParameters?
) {
    /**
     * Overrides parameters as non-null, so code matching Success needs no null check.
     */
    data class Success(override val parameters: QualityFrameParameters) : CaptureState(parameters)

    object Loading : CaptureState(null)

    object Failure2 : CaptureState(null)

    object Cancelled : CaptureState(null)
}
