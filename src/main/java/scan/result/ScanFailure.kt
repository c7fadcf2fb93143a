/*
 * Scan outcome carrying why a scan failed, printed as Failure(reason=...).
 */
package scan.result

import app.helpers.PhotoScanOutcome
import com.pelmelin.core.results.FailureReason

data class ScanFailure(
    val reason: FailureReason
) : PhotoScanOutcome() {
    override fun toString(): String = "Failure(reason=" + reason + ")"
}
