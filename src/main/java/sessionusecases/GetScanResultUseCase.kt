/*
 * Reads the scan repository's current capture on each call; SetScanResultUseCase writes the value
 * it returns.
 */
package sessionusecases

import scan2.ScanRepository
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * The document capture that the scan repository holds, or ScanCapture.Uncaptured before one.
 */
class GetScanResultUseCase(private val scanRepository: ScanRepository) {
    operator fun invoke(): ScanCapture = scanRepository.capture
}
