/*
 * Bundles one captured frame with its timestamp, optional sensor samples, crop rectangles and
 * payload, plus encoder type, frame type and an isFinal flag.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF
import com.jallelor.sdk.core.defaults.SensorSample
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.liveness.Config2

/**
 * The generated equals and hashCode compare frame and payload by array identity, not by content.
 */
data class ActionArgs(
    val frame: ByteArray,
    val timestamp: Long,
    val samples: List<SensorSample>?,
    val cropRectFNormalised: RectF?,
    val cropRectF: RectF?,
    val payload: ByteArray?,
    val encoderType: CaptureStatus,
    val frameType: Config2,
    val isFinal: Boolean
) {
    /**
     * Prints only the timestamp, the normalised crop, the two types and isFinal, and leaves out
     * both byte arrays, the samples and cropRectF.
     */
    override fun toString(): String = "VideoData(timestamp=$timestamp, cropRectFNormalised=$cropRectFNormalised, encoderType=$encoderType, frameType=$frameType, isFinal=$isFinal)"
}
