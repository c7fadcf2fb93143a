/*
 * Keeps the settings of a VIZ flow that captures a single page, as mutable state read through the
 * flow interface. Each setter stores its value, and the matching getter or should-method hands it
 * back unchanged, so settings may be changed in any order before the flow is read. A few answers,
 * such as the torch button and the capture timeout, are fixed and have no setter.
 */
package com.pelmelin.mrz.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface

/**
 * Photographs one page of a document: one of [allowedPageTypes], passport data page by default.
 */
@Keep
class VIZOnlyOnePageFlow : Flow(), VIZOnlyOnePageFlowInterface {
    /**
     * Both screen configurations are built with their defaults and can't be replaced, since they
     * are read-only.
     */
    override val vizConfirmationScreenConfiguration = VIZConfirmationScreenConfiguration()
    override val vizResultScreenConfiguration = VIZResultScreenConfiguration()
    override val vizCaptureTimeout: Long = 0L
    /**
     * Readable through the interface, writable only through setTouchToFocusEnabled; off by
     * default.
     */
    override var isTouchToFocusEnabled: Boolean = false
        private set
    override val shouldPlayShutterSound: Boolean = true

    /**
     * Never empty: the default holds one page type, and setAllowedPageTypes rejects an empty call.
     */
    override var allowedPageTypes: List<PageType> = listOf(PageType.PASSPORT_DATA_PAGE_FRONT)
        private set
    /**
     * Access-control validation of the MRZ unless setMrzValidation picks another.
     */
    override var mrzValidation: MRZValidation = MRZValidation.ACCESS_CONTROL
        private set

    /**
     * Screens and quality checks default to on; only the MRZ is a required feature, while face
     * image and QR code are not.
     */
    private var shouldShowVIZConfirmation = true
    private var shouldShowVIZResult = true
    private var mrzFeatureRequirement = FeatureRequirement.REQUIRED
    private var faceImageFeatureRequirement = FeatureRequirement.NOT_REQUIRED
    private var qrCodeFeatureRequirement = FeatureRequirement.NOT_REQUIRED
    private var shouldRequireNoGlareOnDocument = true
    private var shouldRequireNoFingerOnDocument = true
    private var shouldRequireSharpImage = true

    override fun setAllowedPageTypes(vararg allowedPageTypes: PageType) {
        // An empty call throws IllegalArgumentException and leaves the previous list in place.
        require(allowedPageTypes.isNotEmpty()) { "Allowed page types cannot be empty!" }
        // Copied into a new list, so later changes to the caller's array don't reach the flow.
        this.allowedPageTypes = allowedPageTypes.toList()
    }

    override fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        isTouchToFocusEnabled = touchToFocusEnabled
    }

    override fun setMrzValidation(mrzValidation: MRZValidation) {
        this.mrzValidation = mrzValidation
    }

    override fun shouldShowVIZConfirmation() = shouldShowVIZConfirmation

    override fun setShouldShowVIZConfirmation(shouldShowVIZConfirmation: Boolean) {
        this.shouldShowVIZConfirmation = shouldShowVIZConfirmation
    }

    override fun shouldShowVIZResult() = shouldShowVIZResult

    override fun setShouldShowVIZResult(shouldShowVIZResult: Boolean) {
        this.shouldShowVIZResult = shouldShowVIZResult
    }

    /** The person picks the document only when the allowed pages belong to more than one type. */
    override fun shouldShowDocumentSelection() = InternalDocumentType.fromPageTypes(allowedPageTypes).size > 1

    /**
     * The torch button is offered whatever else is set.
     */
    override fun shouldShowTorchButton() = true

    override fun getMRZFeatureRequirement() = mrzFeatureRequirement

    override fun setMrzFeatureRequirement(requirement: FeatureRequirement) {
        mrzFeatureRequirement = requirement
    }

    override fun getFaceImageFeatureRequirement() = faceImageFeatureRequirement

    override fun setFaceImageFeatureRequirement(requirement: FeatureRequirement) {
        faceImageFeatureRequirement = requirement
    }

    override fun getQRCodeFeatureRequirement() = qrCodeFeatureRequirement

    override fun setQrCodeFeatureRequirement(requirement: FeatureRequirement) {
        qrCodeFeatureRequirement = requirement
    }

    override fun shouldRequireNoGlareOnDocument() = shouldRequireNoGlareOnDocument

    override fun setShouldRequireNoGlareOnDocument(value: Boolean) {
        shouldRequireNoGlareOnDocument = value
    }

    override fun shouldRequireNoFingerOnDocument() = shouldRequireNoFingerOnDocument

    override fun setShouldRequireNoFingerOnDocument(value: Boolean) {
        shouldRequireNoFingerOnDocument = value
    }

    override fun shouldRequireSharpImage() = shouldRequireSharpImage

    override fun setShouldRequireSharpImage(value: Boolean) {
        shouldRequireSharpImage = value
    }

    /**
     * These three answers are fixed: quality requirements are never lowered, fast capture is off,
     * and the manual-capture value is always -1.
     */
    override fun shouldAllowLoweringQualityRequirements() = false

    override fun getFastCaptureMode() = false

    override fun allowManualCaptureAfterTimeout() = -1L
}
