/*
 * Models whether a scan has been taken: either nothing captured yet, or a capture holding its
 * ScanResult.
 */
package uk.gov.renriria.repositories.api.scan

import androidx.annotation.Keep
import scanning.ScanResult

@Keep
sealed class ScanCapture {

    @Keep
    object Uncaptured : ScanCapture() {
        override fun toString() = "ScanCapture.Uncaptured"
    }

    @Keep
    data class Capture(val scan: ScanResult) : ScanCapture() {
        override fun toString() = "ScanCapture.Capture(scan=$scan)"
    }
}
