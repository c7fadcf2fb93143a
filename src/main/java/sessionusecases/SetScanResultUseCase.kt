/*
 * Wraps a scan result as ScanCapture.Capture and stores it, so GetScanResultUseCase then returns
 * that capture.
 */
package sessionusecases

import scan2.ScanRepository
import scanning.ScanResult
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * Stores the document capture in the scan repository.
 */
class SetScanResultUseCase(private val scanRepository: ScanRepository) {
    operator fun invoke(scan: ScanResult) {
        scanRepository.capture = ScanCapture.Capture(scan)
    }
}
