/*
 * Lists device orientations; each constant's value and its Gson JSON name both equal the
 * constant's own name.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * When adding a constant, keep its SerializedName string and value identical, since Gson writes
 * the annotation string while code reading value sees the other.
 */
@Keep
enum class DeviceOrientation(
    val value: String,
) {
    @SerializedName("LANDSCAPE_LEFT")
    LANDSCAPE_LEFT("LANDSCAPE_LEFT"),
    @SerializedName("LANDSCAPE_RIGHT")
    LANDSCAPE_RIGHT("LANDSCAPE_RIGHT"),
    @SerializedName("PORTRAIT")
    PORTRAIT("PORTRAIT"),
    @SerializedName("PORTRAIT_UPSIDE_DOWN")
    PORTRAIT_UPSIDE_DOWN("PORTRAIT_UPSIDE_DOWN"),
    @SerializedName("FACE_UP")
    FACE_UP("FACE_UP"),
    @SerializedName("FACE_DOWN")
    FACE_DOWN("FACE_DOWN"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
