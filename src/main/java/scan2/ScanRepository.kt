/*
 * Holds the current scan capture as shared state; clear resets it to Uncaptured and logs the
 * reset. Two repositories are equal when their captures are equal. hashCode follows capture, so it
 * changes whenever capture is reassigned.
 */
package scan2

import util.getSimpleClassName
import logging.Loggable
import logging.Logger2
import state.StateHolder
import uk.gov.renriria.repositories.api.scan.ScanCapture

class ScanRepository(private val logger: Logger2) : StateHolder, Loggable {

    var capture: ScanCapture = ScanCapture.Uncaptured

    override fun clear() {
        capture = ScanCapture.Uncaptured
        logger.debug(getSimpleClassName(this), "Cleared repository")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanRepository) return false
        return capture == other.capture
    }

    override fun hashCode(): Int = capture.hashCode()
}
