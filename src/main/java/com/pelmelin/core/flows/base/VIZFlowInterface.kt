/*
 * Lists the settings every VIZ-capturing flow exposes. These are configuration objects for the
 * confirmation and result screens, a capture timeout, camera flags for touch-to-focus and shutter
 * sound, and switches for the optional screens and the torch button.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration

/**
 * A flow that photographs a document's visual zone (VIZ).
 */
@Keep
interface VIZFlowInterface {
    /**
     * vizResultScreenConfiguration returns an object with var fields. Callers therefore change
     * result-screen options on the returned instance, for example
     * vizResultScreenConfiguration.shouldShowMRZText = true.
     */
    val vizConfirmationScreenConfiguration: VIZConfirmationScreenConfiguration
    val vizResultScreenConfiguration: VIZResultScreenConfiguration

    /** Milliseconds after which capture ends with VIZ_CAPTURE_TIMEOUT; 0 or less means never. */
    val vizCaptureTimeout: Long
    val isTouchToFocusEnabled: Boolean
    val shouldPlayShutterSound: Boolean

    /**
     * isTouchToFocusEnabled is a val, so Kotlin callers change it through this function rather
     * than by assignment.
     */
    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean)
    fun shouldShowVIZConfirmation(): Boolean
    fun setShouldShowVIZConfirmation(shouldShowVIZConfirmation: Boolean)
    fun shouldShowVIZResult(): Boolean
    fun setShouldShowVIZResult(shouldShowVIZResult: Boolean)
    fun shouldShowDocumentSelection(): Boolean
    fun shouldShowTorchButton(): Boolean
}
