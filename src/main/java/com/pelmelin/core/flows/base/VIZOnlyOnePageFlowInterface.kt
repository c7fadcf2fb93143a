/*
 * Adds to VIZFlowInterface what a single-page capture is checked against. This covers the page
 * types it may accept and the MRZ validation. It also covers per-feature requirements for MRZ,
 * face image and QR code, and the glare, finger and sharpness demands. The
 * shouldAllowLoweringQualityRequirements and fast-capture switches complete the set.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType

/**
 * A VIZ flow that captures one page, of one of the allowed page types.
 */
@Keep
interface VIZOnlyOnePageFlowInterface : VIZFlowInterface {
    /**
     * allowedPageTypes is read-only and changes through the vararg setter, for example
     * setAllowedPageTypes(PASSPORT_DATA_PAGE_FRONT, IDENTITY_CARD_TD1_FRONT).
     */
    val allowedPageTypes: List<PageType>
    val mrzValidation: MRZValidation

    fun setAllowedPageTypes(vararg allowedPageTypes: PageType)
    fun setMrzValidation(mrzValidation: MRZValidation)
    /**
     * Getter and setter names differ in case, as in getMRZFeatureRequirement and
     * setMrzFeatureRequirement, or getQRCodeFeatureRequirement and setQrCodeFeatureRequirement.
     * Mind this when calling or implementing them.
     */
    fun getMRZFeatureRequirement(): FeatureRequirement
    fun setMrzFeatureRequirement(requirement: FeatureRequirement)
    fun getFaceImageFeatureRequirement(): FeatureRequirement
    fun setFaceImageFeatureRequirement(requirement: FeatureRequirement)
    fun getQRCodeFeatureRequirement(): FeatureRequirement
    fun setQrCodeFeatureRequirement(requirement: FeatureRequirement)
    fun shouldRequireNoGlareOnDocument(): Boolean
    fun setShouldRequireNoGlareOnDocument(value: Boolean)
    fun shouldRequireNoFingerOnDocument(): Boolean
    fun setShouldRequireNoFingerOnDocument(value: Boolean)
    fun shouldRequireSharpImage(): Boolean
    fun setShouldRequireSharpImage(value: Boolean)
    fun shouldAllowLoweringQualityRequirements(): Boolean
    fun getFastCaptureMode(): Boolean

    /** Milliseconds after which manual capture is offered; negative means never. */
    fun allowManualCaptureAfterTimeout(): Long
}
