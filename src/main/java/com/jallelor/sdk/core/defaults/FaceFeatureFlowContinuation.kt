package com.jallelor.sdk.core.defaults

import android.graphics.RectF
import com.jallelor.sdk.core.face2.FaceDetection

/**
 * Handles each value of the "faceFeatureFlow". It writes the detected feature bounds,
 * or "N/A" when there are none, into the FACE_FEATURE label. It then runs the
 * "faceFeatureFlow" stage of [EncoderSession].
 */
internal class FaceFeatureFlowContinuation(
    private val outerFlow: EncoderSession,
) : suspend (FaceDetection?) -> Unit {
    override suspend fun invoke(value: FaceDetection?) {
        val feature: RectF? = value?.feature
        // A null detection and a detection without a feature both show "N/A"; the slot is indexed
        // by enum ordinal.
        outerFlow.featureLabels[EncoderSession.ComponentType.FACE_FEATURE.ordinal] = "Face feature: ${feature ?: "N/A"}"
        // The label is written first so this stage sees the current feature text.
        outerFlow.runStage("faceFeatureFlow")
    }
}
