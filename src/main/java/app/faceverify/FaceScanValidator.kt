package app.faceverify

import facescan.FaceScanner

/**
 * Checks the outcome of a face scan with the face scanner.
 */
class FaceScanValidator(val faceScanner: FaceScanner)
