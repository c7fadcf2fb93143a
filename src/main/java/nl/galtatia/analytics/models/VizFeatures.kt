package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Result of checking features on the image
 * @property mrz MRZ result on image
 * @property qrCode QR-code result on image
 * @property faceImage Face image result on image
 */
@Keep
public data class VizFeatures(
    @b_2("faceImage")
    public val faceImage: String? = null,

    @b_2("mrz")
    public val mrz: String? = null,

    @b_2("qrCode")
    public val qrCode: String? = null
)
