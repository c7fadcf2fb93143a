/*
 * The names match ErrorKeyResource's entries one for one, so each failure can be paired with its
 * key and message by name.
 */
package jallelor

/**
 * Why a face scan failed, under the names of the liveness SDK's failure kinds.
 */
enum class JalleLorError {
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
