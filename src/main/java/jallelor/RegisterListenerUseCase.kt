/*
 * Each invoke replaces the scanner's scanConfig with a fresh ScanListener, so only the callbacks
 * from the latest call hear the scan.
 */
package jallelor

import app.jallelor.JalleLorController
import app.jallelor.ScanListener
import facescan.FaceScanner
import logging.Logger
import logging.getSimpleClassName
import scanning.ScanCallbacks

/**
 * Starts listening to the face scanner's events.
 */
class RegisterListenerUseCase(val faceScanner: FaceScanner, private val logger: Logger) {
    /**
     * The scan's end reaches [callbacks] from now on. The cast requires the scanner to be the
     * jalleLor controller; any other implementation throws here.
     */
    operator fun invoke(callbacks: ScanCallbacks) {
        logger.info(getSimpleClassName(this), "Registering callback")
        (faceScanner as JalleLorController).scanConfig = ScanListener(logger, callbacks)
    }
}
