package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
public data class VizCaptureResult(
    /**
     * @property captureMode Indicates the mode in which the capture was taken. It can be manual,
     * automatic or automatic_degraded
     **/
    @SerializedName("captureMode")
    public val captureMode: CaptureMode,

    /**
     * @property dimensions x and y dimensions of the image
     **/
    @SerializedName("dimensions")
    public val dimensions: Dimensions? = null,

    /**
     * @property documentCapturedAfter delta timestamp between "viz_started" and the moment the
     * image was taken
     **/
    @SerializedName("documentCapturedAfter")
    public val documentCapturedAfter: Long? = null,

    /**
     * @property documentFirstSeenAfter delta timestamp between "viz_started" and the moment the
     * SDK detected a document (though it wasn't meeting the criteria yet)
     **/
    @SerializedName("documentFirstSeenAfter")
    public val documentFirstSeenAfter: Long? = null,

    /**
     * @property featureResult result of checking features on the image
     **/
    @SerializedName("featureResult")
    public val featureResult: VizFeatures? = null,

    /**
     * @property fileSize The file size of the image that was taken
     **/
    @SerializedName("fileSize")
    public val fileSize: Int,

    /**
     * @property numberOfFullResAttempts Number of analyses on full resolution image. This is only
     * applicable for automatic capture of Visual Inspection Zone.
     **/
    @SerializedName("numberOfFullResAttempts")
    public val numberOfFullResAttempts: Int,

    /**
     * @property ocrResult Result of OCR on the image, without any insights in OCR results
     **/
    @SerializedName("ocrResult")
    public val ocrResult: OcrResult? = null,

    /**
     * @property renriTixConfigurationName name of the used configuration or an empty string if
     * unknown
     **/
    @SerializedName("renriTixConfigurationName")
    public val renriTixConfigurationName: String,

    /**
     * @property qualityCriteria criteria for the used configuration
     **/
    @SerializedName("qualityCriteria")
    public val qualityCriteria: QualityCriteria? = null
) {
    /**
     * Kept as well, so shrinking leaves these constants and their value strings intact.
     */
    @Keep
    public enum class CaptureMode(
        public val value: String
    ) {
        /**
         * Each constant's value and annotation text repeat its name exactly. Keep all three
         * spellings identical when editing.
         */
        @SerializedName("AUTOMATIC")
        AUTOMATIC("AUTOMATIC"),

        @SerializedName("AUTOMATIC_DEGRADED")
        AUTOMATIC_DEGRADED("AUTOMATIC_DEGRADED"),

        @SerializedName("MANUAL")
        MANUAL("MANUAL");
    }
}
