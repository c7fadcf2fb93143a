/*
 * Holds optional frame counts and a best-frame time for frame selection; every field is nullable
 * and defaults to null, so absent keys stay null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class FrameSelectionDelay(
    @field:SerializedName("acceptableFrameCount")
    val acceptableFrameCount: Int? = null,
    @field:SerializedName("bestFrameTime")
    val bestFrameTime: Int? = null,
    @field:SerializedName("betterFrameCount")
    val betterFrameCount: Int? = null,
    @field:SerializedName("totalFrameCount")
    val totalFrameCount: Int? = null,
)
