package scanconfig

/**
 * The settings the face scanner starts the liveness SDK with; the session component provides
 * [DefaultScanConfig].
 */
interface ScanConfig
