package nl.galtatia.analytics.models

import serialization.JsonField
import androidx.annotation.Keep

/**
 * Both orientations are required; neither field is nullable or has a default.
 */
@Keep
data class VizCaptureDeviceOrientation(
    @JsonField("physical") val physical: DeviceOrientation,
    @JsonField("screen") val screen: DeviceOrientation
)
