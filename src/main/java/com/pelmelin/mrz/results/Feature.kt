package com.pelmelin.mrz.results

import android.graphics.Bitmap

/** A feature found on a captured page (face image, MRZ, QR code), with its cut-out image. */
data class Feature(
    @get:JvmName("isRequired") val isRequired: Boolean,
    val result: Result,
    val image: Bitmap?
) {
    enum class Result {
        UNKNOWN,
        PASSED,
        DEGRADED,
        FAILED
    }
}
