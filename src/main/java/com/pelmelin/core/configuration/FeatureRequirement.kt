/*
 * Has only two values, so it acts as a named yes or no.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Whether a capture must contain a feature (MRZ, face image, QR code).
 */
@Keep
enum class FeatureRequirement {
    REQUIRED,
    NOT_REQUIRED
}
