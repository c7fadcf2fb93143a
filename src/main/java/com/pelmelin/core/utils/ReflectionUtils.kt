package com.pelmelin.core.utils

import androidx.annotation.Keep

/**
 * Names of the screens that the core finds in the optional UI modules by reflection.
 */
@Keep
object ReflectionUtils {

    /** The NFC UI module's screens, as NFCNavigationHelper maps them. */
    @Keep
    enum class NFC {
        NFC,
        NFC_RESULT
    }
}
