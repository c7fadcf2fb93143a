/*
 * Integer width and height, written by Gson under those key names.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class Dimensions(
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
)
