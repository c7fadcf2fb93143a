package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Width and height are plain Ints; no range or sign check happens here.
 */
@Keep
data class Dimensions(
    @b_2("width")
    val width: Int,
    @b_2("height")
    val height: Int,
)
