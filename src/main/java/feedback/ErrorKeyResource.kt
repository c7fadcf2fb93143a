/*
 * Gives each failure a fixed key and message resource; every key is distinct, while several
 * failures share one message.
 */
package feedback

import uk.gov.renriria.app.R

/**
 * For each face scan failure, under the same name: the key of its error screen and the message
 * that the person is shown.
 */
enum class ErrorKeyResource(val key: String, val resId: Int) {
    /**
     * Every key is "fcscan_" followed by a short form of the failure, e.g. "fcscan_eyesclosed" for
     * EYES_CLOSED.
     */
    EYES_CLOSED("fcscan_eyesclosed", R.string.description_jallelor_closed_eyes_detected),
    FACE_TOO_CLOSE("fcscan_tooclose", R.string.description_jallelor_face_too_close),
    FACE_TOO_FAR("fcscan_toofar", R.string.description_jallelor_face_too_far),
    MISALIGNED_FACE("fcscan_misaligned", R.string.description_jallelor_misaligned_face),
    NOT_SUPPORTED("fcscan_notsupported", R.string.description_jallelor_not_supported),
    OBSCURED_FACE("fcscan_obscured", R.string.description_jallelor_obscured_face),
    SUNGLASSES("fcscan_sunglasses", R.string.description_jallelor_sunglasses),
    TOO_BRIGHT("fcscan_toobright", R.string.description_jallelor_too_bright),
    TOO_DARK("fcscan_toodark", R.string.description_jallelor_too_dark),
    /**
     * TOO_MUCH_MOVEMENT, UNKNOWN and USER_TIMEOUT all show the generic message, so only their keys
     * tell them apart.
     */
    TOO_MUCH_MOVEMENT("fcscan_movement", R.string.description_jallelor_generic),
    UNKNOWN("fcscan_unknown", R.string.description_jallelor_generic),
    USER_TIMEOUT("fcscan_timeout", R.string.description_jallelor_generic),
}
