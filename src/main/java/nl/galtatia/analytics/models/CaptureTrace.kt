package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * What the frame selector saw during one capture: times until each detection (null when never
 * seen), counts, and the last candidate frame's detection details.
 */
@Keep
data class CaptureTrace(
    @SerializedName("averageProcessingTime") val averageProcessingTime: Long?,
    @SerializedName("batteryLevel") val batteryLevel: Float?,
    @SerializedName("charging") val charging: Boolean?,
    @SerializedName("documentSeen") val documentSeen: Long?,
    @SerializedName("faceCount") val faceCount: Int?,
    @SerializedName("mrzSeen") val mrzSeen: Long?,
    @SerializedName("glareSeen") val glareSeen: Long?,
    @SerializedName("frameSelectionDelay") val frameSelectionDelay: FrameSelectionDelay?,
    @SerializedName("fingerSeen") val fingerSeen: Long?,
    @SerializedName("glareScore") val glareScore: Float?,
    @SerializedName("maxFaceCount") val maxFaceCount: Int?,
    @SerializedName("maxQrCount") val maxQrCount: Int?,
    @SerializedName("sharpSeen") val sharpSeen: Long?,
    @SerializedName("faceSeen") val faceSeen: Long?,
    @SerializedName("mrzDetected") val mrzDetected: Long?,
    @SerializedName("qrDetected") val qrDetected: Long?,
    @SerializedName("imageSize") val imageSize: Dimensions?,
    @SerializedName("qrCodeCount") val qrCodeCount: Int?,
    @SerializedName("documentCaptured") val documentCaptured: Long?,
    @SerializedName("faceImageDetected") val faceImageDetected: Long?,
    @SerializedName("frameCount") val frameCount: Int,
    @SerializedName("qrCodeDetected") val qrCodeDetected: Long?,
    @SerializedName("sharpRegionCount") val sharpRegionCount: Float?,
    @SerializedName("maxSharpness") val maxSharpness: Float?,
    @SerializedName("timingEnabled") val timingEnabled: Boolean,
    @SerializedName("timingTime") val timingTime: Long?,
    @SerializedName("codes") val codes: String,
)
