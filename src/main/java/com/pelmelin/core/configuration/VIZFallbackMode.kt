package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Kept through code shrinking so the constant names survive renaming.
 */
@Keep
enum class VIZFallbackMode {
    /**
     * If the selected document type has 2 sides, they will both be scanned during VIZ scanning.
     */
    ALWAYS_SCAN_BOTH_SIDES,

    AUTO
}
