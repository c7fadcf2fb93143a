package scanconfig

/**
 * The liveness SDK's own settings, unchanged.
 */
object DefaultScanConfig : ScanConfig
