package jallelor

import facescan.FaceScanner

/**
 * Gives the face scanner the liveness token that the document session handed out.
 */
class GetJallelorTokenFromReadId(val faceScanner: FaceScanner)
