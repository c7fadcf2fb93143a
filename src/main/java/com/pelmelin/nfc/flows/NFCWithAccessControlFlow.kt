/*
 * Configures a chip-reading flow that also captures the document's visual zone. It inherits the
 * chip settings from NFCFlow, takes its allowed document types from a delegated DocumentTypeFlow,
 * and adds its own capture and screen switches. Callers set the switches through the setters
 * before the flow runs, and the interface readers get back the stored values. The capture timeout
 * is fixed at zero, the shutter sound and torch button are always on, and touch to focus starts
 * off.
 */
package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.nfc.flows.base.NFCFlow

/**
 * Reads the chip of one of the allowed document types with the access data from its photographed
 * MRZ, or with what the person types in instead, as [manualInputMode] allows (MRZ fields, CAN or both).
 */
@Keep
class NFCWithAccessControlFlow(private val manualInputMode: ManualInputMode) : NFCFlow(), NFCWithAccessControlFlowInterface,
    VIZFlowInterface, DocumentTypeFlowInterface by DocumentTypeFlow() {
    /**
     * Built once with the flow; no setter replaces either screen configuration.
     */
    override val vizConfirmationScreenConfiguration = VIZConfirmationScreenConfiguration()
    override val vizResultScreenConfiguration = VIZResultScreenConfiguration()
    /**
     * Fixed at zero; no setter changes it.
     */
    override val vizCaptureTimeout: Long = 0L
    override var isTouchToFocusEnabled: Boolean = false
        /**
         * Only setTouchToFocusEnabled can change it, so it stays false until a caller turns it on.
         */
        private set
    override val shouldPlayShutterSound: Boolean = true

    /**
     * Both VIZ screens show unless a caller turns them off through the setters.
     */
    private var shouldShowVIZConfirmation = true
    private var shouldShowVIZResult = true

    /**
     * Fixed at construction; no setter changes it.
     */
    override fun getManualInputMode() = manualInputMode

    override fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        isTouchToFocusEnabled = touchToFocusEnabled
    }

    override fun shouldShowVIZConfirmation() = shouldShowVIZConfirmation

    override fun setShouldShowVIZConfirmation(shouldShowVIZConfirmation: Boolean) {
        this.shouldShowVIZConfirmation = shouldShowVIZConfirmation
    }

    override fun shouldShowVIZResult() = shouldShowVIZResult

    override fun setShouldShowVIZResult(shouldShowVIZResult: Boolean) {
        this.shouldShowVIZResult = shouldShowVIZResult
    }

    /** The person picks the document only when more than one type is allowed. */
    override fun shouldShowDocumentSelection() = InternalDocumentType.fromDocumentTypes(getAllowedDocumentTypes()).size > 1

    override fun shouldShowTorchButton() = true
}
