package nl.galtatia.analytics.models

import A5.SerialName
import androidx.annotation.Keep

/**
 * Every count is optional and defaults to null, so any subset may be left out.
 */
@Keep
data class FrameSelectionDelay(
    @field:SerialName("acceptableFrameCount")
    val acceptableFrameCount: Int? = null,
    @field:SerialName("bestFrameTime")
    val bestFrameTime: Int? = null,
    @field:SerialName("betterFrameCount")
    val betterFrameCount: Int? = null,
    @field:SerialName("totalFrameCount")
    val totalFrameCount: Int? = null,
)
