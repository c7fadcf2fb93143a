/*
 * Three constants, each usable wherever the featureflags package expects a Feature.
 */
package corefeatures

import featureflags.Feature

/**
 * The app's own features that a feature flag can enable.
 */
enum class CoreFeature : Feature {
    BRC,
    READID_NFC_HELP_CAROUSEL,
    READ_ID_SCANNER,
}
