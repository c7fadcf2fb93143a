/*
 * Implements Feature so these constants can be passed wherever a feature flag is expected.
 */
package app.sdk.callbacks

import featureflags.Feature

/**
 * Features beyond the core ones that a feature flag can enable.
 */
enum class ExtraFeature : Feature {
    ENHANCED_PASSPORT_PHOTO_LOGGING,
}
