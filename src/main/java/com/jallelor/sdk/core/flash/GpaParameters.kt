package com.jallelor.sdk.core.flash

/**
 * Groups the flash and debounce parameters of a GPA configuration
 */
data class GpaParameters(
        val flashRateScaleFactor: Float,
        val framesPerFlash: Int,
        val calibrationFlashes: Int,
        val prependFlashCount: Int,
        val appendFlashCount: Int,
        val lowerFlashDurationLimit: Int,
        val upperFlashDurationLimit: Int,
        val minMillisDebounce: Int,
        val maxMillisDebounce: Int
)
