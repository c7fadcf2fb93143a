package scansource

import features.InMemoryFeatureFlags
import logging.Loggable
import logging.Logger

/**
 * Where the scanner dependencies take document captures from; the feature flags decide.
 */
class ScanSource(
    private val logger: Logger,
    val featureFlags: InMemoryFeatureFlags,
) : Loggable
