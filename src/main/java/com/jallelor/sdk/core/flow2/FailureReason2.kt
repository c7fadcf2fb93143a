package com.jallelor.sdk.core.flow2

/**
 * Why a liveness scan failed; the host app maps [kind] to its own errors by name.
 */
data class FailureReason2(val kind: Kind) {
    enum class Kind {
        EYES_CLOSED,
        FACE_TOO_CLOSE,
        FACE_TOO_FAR,
        MISALIGNED_FACE,
        NOT_SUPPORTED,
        OBSCURED_FACE,
        SUNGLASSES,
        TOO_BRIGHT,
        TOO_DARK,
        TOO_MUCH_MOVEMENT,
        UNKNOWN,
        USER_TIMEOUT,
    }
}
