/*
 * Scan outcome carrying a captured scan, printed as Captured(scan=...).
 */
package scan.result

import app.helpers.PhotoScanOutcome
import scan.ScanImpl

data class ScanCapture2(
    val scan: ScanImpl
) : PhotoScanOutcome() {
    override fun toString(): String = "Captured(scan=" + scan + ")"
}
