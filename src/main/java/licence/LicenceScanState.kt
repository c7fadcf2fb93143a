/*
 * Sealed, so ScanAccepted and the two ScanRejected values make a when exhaustive; ScanAccepted
 * equality compares only degraded.
 */
package licence

import navigation.NavigationOption

/** What a scan of a licence page came to: the state LicenceScannerViewModel posts to its screen. */
sealed interface LicenceScanState : NavigationOption

/** The page was captured well enough; [degraded] when the front's face image could not be checked. */
data class ScanAccepted(val degraded: Boolean) : LicenceScanState

/** The page was captured too poorly to use, or not captured at all. */
enum class ScanRejected : LicenceScanState {
    POOR_QUALITY,
    NOT_CAPTURED,
}
