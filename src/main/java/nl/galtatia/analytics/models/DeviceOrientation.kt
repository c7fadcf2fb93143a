package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Each value string equals its constant's name, so a rename must update name, value and annotation
 * together.
 */
@Keep
enum class DeviceOrientation(
    val value: String,
) {
    @b_2("LANDSCAPE_LEFT")
    LANDSCAPE_LEFT("LANDSCAPE_LEFT"),
    @b_2("LANDSCAPE_RIGHT")
    LANDSCAPE_RIGHT("LANDSCAPE_RIGHT"),
    @b_2("PORTRAIT")
    PORTRAIT("PORTRAIT"),
    @b_2("PORTRAIT_UPSIDE_DOWN")
    PORTRAIT_UPSIDE_DOWN("PORTRAIT_UPSIDE_DOWN"),
    @b_2("FACE_UP")
    FACE_UP("FACE_UP"),
    @b_2("FACE_DOWN")
    FACE_DOWN("FACE_DOWN"),
    @b_2("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
