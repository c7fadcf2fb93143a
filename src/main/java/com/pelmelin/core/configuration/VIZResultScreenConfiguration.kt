/*
 * Holds mutable display switches for the VIZ result screen, reached through
 * VIZFlowInterface.vizResultScreenConfiguration. With the defaults, only the VIZ image and the
 * face image are on, and the data mode is ALL.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * What the VIZ result screen shows.
 */
@Keep
class VIZResultScreenConfiguration {
    @get:JvmName("shouldShowVIZImage")
    var shouldShowVIZImage: Boolean = true

    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage: Boolean = true

    @get:JvmName("shouldShowMRZText")
    var shouldShowMRZText: Boolean = false

    @get:JvmName("shouldShowMRZImage")
    var shouldShowMRZImage: Boolean = false

    @get:JvmName("shouldShowMRZFieldImages")
    var shouldShowMRZFieldImages: Boolean = false

    @get:JvmName("shouldShowQRCodeImage")
    var shouldShowQRCodeImage: Boolean = false

    @get:JvmName("shouldShowQRCodeResult")
    var shouldShowQRCodeResult: Boolean = false

    @get:JvmName("shouldShowVIZPerformanceResult")
    var shouldShowVIZPerformanceResult: Boolean = false

    @get:JvmName("getVIZResultDataMode")
    var vizResultDataMode: VIZResultDataMode = VIZResultDataMode.ALL
}
