/*
 * Lists compute back ends; the SerializedName and value strings are the same as each constant's
 * name.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
enum class ComputeFramework(val value: String) {
    @SerializedName("METAL")
    METAL("METAL"),

    @SerializedName("RENDERSCRIPT")
    RENDERSCRIPT("RENDERSCRIPT"),

    @SerializedName("VULKAN")
    VULKAN("VULKAN")
}
