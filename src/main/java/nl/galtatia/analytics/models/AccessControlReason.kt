package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * Each constant repeats its own name in value and in the annotation string, so those strings stay
 * fixed even if a constant is renamed.
 */
@Keep
enum class AccessControlReason(val value: String) {
    @b_2("INSUFFICIENT_CREDENTIALS")
    INSUFFICIENT_CREDENTIALS("INSUFFICIENT_CREDENTIALS"),
    @b_2("NOT_SUPPORTED")
    NOT_SUPPORTED("NOT_SUPPORTED"),
    @b_2("PRESENCE_DETECTED")
    PRESENCE_DETECTED("PRESENCE_DETECTED"),
    @b_2("READ_ERROR_CONFIG_FAILURE")
    READ_ERROR_CONFIG_FAILURE("READ_ERROR_CONFIG_FAILURE"),
    @b_2("SUCCEEDED")
    SUCCEEDED("SUCCEEDED"),
    @b_2("UNEXPECTED_EXCEPTION_FAILURE")
    UNEXPECTED_EXCEPTION_FAILURE("UNEXPECTED_EXCEPTION_FAILURE"),
    @b_2("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @b_2("UNSUPPORTED_KEY_TYPE_FAILURE")
    UNSUPPORTED_KEY_TYPE_FAILURE("UNSUPPORTED_KEY_TYPE_FAILURE"),
    @b_2("USING_ALTERNATIVE_CONTROL")
    USING_ALTERNATIVE_CONTROL("USING_ALTERNATIVE_CONTROL"),
}
