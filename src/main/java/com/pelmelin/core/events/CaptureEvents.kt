/*
 * Declares one ReadIDEvent subclass per capture-screen event. Each passes a fixed snake-case name
 * to ReadIDEvent and, in its init block, adds its constructor arguments through addAttribute.
 * Optional arguments default to null and are then left out entirely rather than stored, and
 * @JvmOverloads gives Java callers the shorter constructors. These objects are the kind of value
 * ReadIDTracker.trackEvent receives.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

// The capture screens' events. Each is named after its class in snake case; a result is one of the
// VALUE_RESULT_* values, a method one of VALUE_ANIMATION_METHOD_* or VALUE_VERIFICATION_METHOD_*, a
// reason one of the VALUE_NFC_REASON_* or VALUE_VIZ_SECOND_CAPTURE_REASON_* values.

@Keep
class DocumentSelectionStarted : ReadIDEvent("document_selection_started")

/**
 * The argument-free events add no attributes of their own, so a tracker tells them apart by the
 * name they pass to ReadIDEvent.
 */
@Keep
class NFCProcessFinished : ReadIDEvent("nfc_process_finished")

@Keep
class NFCProcessStarted : ReadIDEvent("nfc_process_started")

@Keep
class NFCReadProcessStarted : ReadIDEvent("nfc_read_process_started")

@Keep
class NFCTagFound : ReadIDEvent("nfc_tag_found")

@Keep
class VIZAnimationStarted : ReadIDEvent("viz_animation_started")

@Keep
class VIZCameraPermissionDeclined : ReadIDEvent("viz_camera_permission_declined")

@Keep
class VIZCameraPermissionGranted : ReadIDEvent("viz_camera_permission_granted")

@Keep
class VIZConfirmationStarted : ReadIDEvent("viz_confirmation_started")

@Keep
class VIZManualCaptureClicked : ReadIDEvent("viz_manual_capture_clicked")

@Keep
class VIZManualInputClicked : ReadIDEvent("viz_manual_input_clicked")

@Keep
class VIZManualInputStarted : ReadIDEvent("viz_manual_input_started")

@Keep
class VIZProcessFinished : ReadIDEvent("viz_process_finished")

@Keep
class VIZResultStarted : ReadIDEvent("viz_result_started")

@Keep
class VIZScanStarted : ReadIDEvent("viz_scan_started")

@Keep
class VIZTorchClicked : ReadIDEvent("viz_torch_clicked")

/**
 * The single-argument result events store result as given under KEY_RESULT. Nothing here checks it
 * against the VALUE_RESULT_* set.
 */
@Keep
class DocumentSelectionFinished(result: String) : ReadIDEvent("document_selection_finished") {
    init {
        addAttribute(KEY_RESULT, result)
    }
}

@Keep
class NFCFinished(result: String) : ReadIDEvent("nfc_finished") {
    init {
        addAttribute(KEY_RESULT, result)
    }
}

@Keep
class VIZConfirmationFinished(result: String) : ReadIDEvent("viz_confirmation_finished") {
    init {
        addAttribute(KEY_RESULT, result)
    }
}

@Keep
class VIZManualInputFinished(result: String) : ReadIDEvent("viz_manual_input_finished") {
    init {
        addAttribute(KEY_RESULT, result)
    }
}

@Keep
class VIZResultFinished(result: String) : ReadIDEvent("viz_result_finished") {
    init {
        addAttribute(KEY_RESULT, result)
    }
}

@Keep
class VIZAnimationFinished @JvmOverloads constructor(result: String, method: String? = null) :
    ReadIDEvent("viz_animation_finished") {
    init {
        addAttribute(KEY_RESULT, result)
        // A null method adds no KEY_METHOD attribute, so consumers find the key absent rather than
        // empty.
        method?.let { addAttribute(KEY_METHOD, it) }
    }
}

@Keep
class NFCAnimationFinished @JvmOverloads constructor(result: String, method: String? = null) :
    ReadIDEvent("nfc_animation_finished") {
    init {
        addAttribute(KEY_RESULT, result)
        method?.let { addAttribute(KEY_METHOD, it) }
    }
}

/**
 * Here reason is optional, unlike in VIZSecondCaptureReason; a null reason leaves KEY_REASON out.
 */
@Keep
class NFCReadProcessFinished @JvmOverloads constructor(result: String, reason: String? = null) :
    ReadIDEvent("nfc_read_process_finished") {
    init {
        addAttribute(KEY_RESULT, result)
        reason?.let { addAttribute(KEY_REASON, it) }
    }
}

@Keep
class NFCVerificationProcessStarted(method: String) : ReadIDEvent("nfc_verification_process_started") {
    init {
        addAttribute(KEY_METHOD, method)
    }
}

/**
 * Both arguments are required, so this event carries KEY_RESULT and KEY_METHOD every time.
 */
@Keep
class NFCVerificationProcessFinished(result: String, method: String) : ReadIDEvent("nfc_verification_process_finished") {
    init {
        addAttribute(KEY_RESULT, result)
        addAttribute(KEY_METHOD, method)
    }
}

@Keep
class VIZSecondCaptureReason(reason: String) : ReadIDEvent("viz_second_capture_reason") {
    init {
        addAttribute(KEY_REASON, reason)
    }
}

/**
 * The enum passes through internalDocumentTypeToString before it is added under KEY_DOCUMENT_TYPE.
 */
@Keep
class DocumentSelectionClicked(internalDocumentType: InternalDocumentType) : ReadIDEvent("document_selection_clicked") {
    init {
        addAttribute(KEY_DOCUMENT_TYPE, internalDocumentTypeToString(internalDocumentType))
    }
}

/** The scan ended; a successful one names the document type and the page captured. */
@Keep
class VIZScanFinished @JvmOverloads constructor(
    result: String,
    internalDocumentType: InternalDocumentType? = null,
    pageType: PageType? = null
) : ReadIDEvent("viz_scan_finished") {
    /**
     * VIZScanFinished(result) adds one attribute here. VIZScanFinished(result, type, page) adds
     * three, with the document type and page type converted by their toString helpers.
     */
    init {
        addAttribute(KEY_RESULT, result)
        internalDocumentType?.let { addAttribute(KEY_DOCUMENT_TYPE, internalDocumentTypeToString(it)) }
        pageType?.let { addAttribute(KEY_PAGE_TYPE, pageTypeToString(it)) }
    }
}
