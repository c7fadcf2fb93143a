/*
 * Declared from least to most checking, so the ordinal grows with strictness.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * How strictly a captured MRZ is validated: not at all, only the fields the access key needs, or
 * every check digit.
 */
@Keep
enum class MRZValidation {
    NONE,
    ACCESS_CONTROL,
    FULL
}
