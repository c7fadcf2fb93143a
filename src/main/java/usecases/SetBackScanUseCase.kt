/*
 * Wraps the result in ScanCapture.Capture, replacing any earlier back scan. It then logs a debug
 * line tagged with the store's simple class name.
 */
package usecases

import scan.ScanStore
import scanning.ScanResult
import uk.gov.renriria.repositories.api.scan.ScanCapture
import util.getSimpleClassName

/**
 * Stores the scan of the licence's back.
 */
class SetBackScanUseCase(val store: ScanStore) {
    operator fun invoke(scan: ScanResult) {
        store.backScan = ScanCapture.Capture(scan)
        store.logger.debug(getSimpleClassName(store), "Updated Back Driving scan")
    }
}
