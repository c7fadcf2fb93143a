/*
 * Reads store.backScan on each call, so it reflects the latest write by SetBackScanUseCase.
 */
package usecases

import scan.ScanStore
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * The capture of the licence's back, or ScanCapture.Uncaptured before one.
 */
class GetBackScan(val store: ScanStore) {
    operator fun invoke(): ScanCapture = store.backScan
}
