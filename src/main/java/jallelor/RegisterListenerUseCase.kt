package jallelor

import facescan.FaceScanner
import logging.Logger

/**
 * Starts listening to the face scanner's events.
 */
class RegisterListenerUseCase(val faceScanner: FaceScanner, private val logger: Logger)
