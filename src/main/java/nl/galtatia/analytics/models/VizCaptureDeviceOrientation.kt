/*
 * Pairs a device's physical and screen orientation, each required, under Gson field names.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class VizCaptureDeviceOrientation(
    @JsonField("physical") val physical: DeviceOrientation,
    @JsonField("screen") val screen: DeviceOrientation
)
