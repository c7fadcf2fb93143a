package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

@Keep
public data class VizCaptureResult(
    /**
     * @property captureMode Indicates the mode in which the capture was taken. It can be manual,
     * automatic or automatic_degraded
     **/
    @b_2("captureMode")
    public val captureMode: CaptureMode,

    /**
     * @property dimensions x and y dimensions of the image
     **/
    @b_2("dimensions")
    public val dimensions: Dimensions? = null,

    /**
     * @property documentCapturedAfter delta timestamp between "viz_started" and the moment the
     * image was taken
     **/
    @b_2("documentCapturedAfter")
    public val documentCapturedAfter: Long? = null,

    /**
     * @property documentFirstSeenAfter delta timestamp between "viz_started" and the moment the
     * SDK detected a document (though it wasn't meeting the criteria yet)
     **/
    @b_2("documentFirstSeenAfter")
    public val documentFirstSeenAfter: Long? = null,

    /**
     * @property featureResult result of checking features on the image
     **/
    @b_2("featureResult")
    public val featureResult: VizFeatures? = null,

    /**
     * @property fileSize The file size of the image that was taken
     **/
    @b_2("fileSize")
    public val fileSize: Int,

    /**
     * @property numberOfFullResAttempts Number of analyses on full resolution image. This is only
     * applicable for automatic capture of Visual Inspection Zone.
     **/
    @b_2("numberOfFullResAttempts")
    public val numberOfFullResAttempts: Int,

    /**
     * @property ocrResult Result of OCR on the image, without any insights in OCR results
     **/
    @b_2("ocrResult")
    public val ocrResult: OcrResult? = null,

    /**
     * @property renriTixConfigurationName name of the used configuration or an empty string if
     * unknown
     **/
    @b_2("renriTixConfigurationName")
    public val renriTixConfigurationName: String,

    /**
     * @property qualityCriteria criteria for the used configuration
     **/
    @b_2("qualityCriteria")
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
        @b_2("AUTOMATIC")
        AUTOMATIC("AUTOMATIC"),

        @b_2("AUTOMATIC_DEGRADED")
        AUTOMATIC_DEGRADED("AUTOMATIC_DEGRADED"),

        @b_2("MANUAL")
        MANUAL("MANUAL");
    }
}
