/*
 * Carries the VIZ capture request's options as a Gson payload for analytics, one field per option
 * under a JSON key fixed by @SerializedName and kept by @Keep. The require flags for face image,
 * MRZ and QR code each have an allowDisregarding flag beside them. allowManualCaptureAfterMs and
 * description may be null, and the list of alternative capture types may hold null entries.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * The capture request's options as reported in the VIZ started event.
 */
@Keep
data class VizCaptureRequest(
    @SerializedName("allowDisregardingFaceImageRequirement") val allowDisregardingFaceImageRequirement: Boolean,
    @SerializedName("allowDisregardingMrzRequirement") val allowDisregardingMrzRequirement: Boolean,
    @SerializedName("allowDisregardingQrCodeRequirement") val allowDisregardingQrCodeRequirement: Boolean,
    @SerializedName("allowedAlternativeCaptureTypes") val allowedAlternativeCaptureTypes: List<String?>,
    @SerializedName("allowLoweringQualityRequirements") val allowLoweringQualityRequirements: Boolean,
    @SerializedName("allowManualCaptureAfterMs") val allowManualCaptureAfterMs: Int?,
    @SerializedName("description") val description: String?,
    @SerializedName("fastCaptureMode") val fastCaptureMode: Boolean,
    @SerializedName("mrzValidation") val mrzValidation: MrzValidation,
    @SerializedName("requireFaceImage") val requireFaceImage: Boolean,
    @SerializedName("requireMrz") val requireMrz: Boolean,
    @SerializedName("requireNoFingerOnDocument") val requireNoFingerOnDocument: Boolean,
    @SerializedName("requireNoGlareOnDocument") val requireNoGlareOnDocument: Boolean,
    @SerializedName("requireQrCode") val requireQrCode: Boolean,
    @SerializedName("requireSharpImage") val requireSharpImage: Boolean,
) {
    @Keep
    enum class MrzValidation {
        @SerializedName("NO_VALIDATION") NO_VALIDATION,
        @SerializedName("ACCESS_CONTROL") ACCESS_CONTROL,
        @SerializedName("FULL") FULL,
    }
}
