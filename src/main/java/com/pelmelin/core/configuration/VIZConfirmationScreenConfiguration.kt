package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Kept through code shrinking. Each getter is renamed so Java callers see shouldShowX() rather
 * than getShouldShowX(). By default only the VIZ image is shown.
 */
@Keep
class VIZConfirmationScreenConfiguration {
    /**
     * This option allows you to decide whether the **VIZ** screen should show the **Face Image**
     * sub-screen or not.
     */
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage: Boolean = false

    /**
     * This option allows you to decide whether the **VIZ** screen should show the **QRCode**
     * image or not.
     */
    @get:JvmName("shouldShowQRCodeImage")
    var shouldShowQRCodeImage: Boolean = false

    /**
     * This option allows you to decide whether the **VIZ** screen should show the **VIZ Image**
     * sub-screen or not.
     */
    @get:JvmName("shouldShowVIZImage")
    var shouldShowVIZImage: Boolean = true
}
