/*
 * Keeps two captures that start as Uncaptured and return to it on clear, and logs each clear.
 */
package scan

import logging.Loggable
import logging.Logger
import state.StateHolder
import uk.gov.renriria.repositories.api.scan.ScanCapture
import util.getSimpleClassName

/**
 * The app-wide store of document scans, shared by the scan screens through the component: the
 * captures of the two sides of a driving licence, until the journey starts again.
 */
class ScanStore(val logger: Logger) : Loggable, StateHolder {
    var frontScan: ScanCapture = ScanCapture.Uncaptured

    var backScan: ScanCapture = ScanCapture.Uncaptured

    /**
     * Resets both sides together, so a cleared store never keeps one side from an earlier journey.
     */
    override fun clear() {
        frontScan = ScanCapture.Uncaptured
        backScan = ScanCapture.Uncaptured
        logger.debug(getSimpleClassName(), "Cleared repository")
    }
}
