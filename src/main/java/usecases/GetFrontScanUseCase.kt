/*
 * Reads store.frontScan on each call, so it reflects the latest write by SetFrontScanUseCase.
 */
package usecases

import scan.ScanStore
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * The capture of the licence's front, or ScanCapture.Uncaptured before one.
 */
class GetFrontScanUseCase(val store: ScanStore) {
    operator fun invoke(): ScanCapture = store.frontScan
}
