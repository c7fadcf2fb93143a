package com.pelmelin.core.results

import androidx.annotation.Keep

/**
 * Why a flow ended without a result.
 */
@Keep
enum class FailureReason {
    USER_CANCELLED,
    SESSION_EXPIRED,
    CAMERA_PERMISSION_DENIED,
    VIZ_CAPTURE_TIMEOUT,
    UNSUPPORTED_DOCUMENT,
    WRONG_DOCUMENT_TYPE,
    NO_CHIP,
    NFC_ERROR,
    NFC_ACCESS_CONTROL_ERROR
}
