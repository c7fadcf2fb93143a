package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Each constant's annotation argument and value repeat its name.
 */
@Keep
enum class ComputeFramework(val value: String) {
    @b_2("METAL")
    METAL("METAL"),

    @b_2("RENDERSCRIPT")
    RENDERSCRIPT("RENDERSCRIPT"),

    @b_2("VULKAN")
    VULKAN("VULKAN")
}
