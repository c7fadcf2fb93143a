package jallelor

import facescan.FaceScanner

/**
 * Ends the liveness SDK's activity once the face scan is over.
 */
class FinishJalleLorActivityUseCase(val faceScanner: FaceScanner)
