package jallelor

import facescan.FaceScanner
import logging.Logger

/**
 * Stops listening to the face scanner's events.
 */
class UnregisterListenerUseCase(val faceScanner: FaceScanner, val logger: Logger)
