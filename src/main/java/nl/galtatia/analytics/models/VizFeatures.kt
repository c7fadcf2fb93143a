package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Result of checking features on the image
 * @property mrz MRZ result on image
 * @property qrCode QR-code result on image
 * @property faceImage Face image result on image
 */
@Keep
public data class VizFeatures(
    @SerializedName("faceImage")
    public val faceImage: String? = null,

    @SerializedName("mrz")
    public val mrz: String? = null,

    @SerializedName("qrCode")
    public val qrCode: String? = null
)
