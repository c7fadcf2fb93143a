/*
 * Reads the jalleLor token from the vendor session and sends it to the readId session for
 * validation, with ValidateJalleLorVerifyTokenCallbackImpl reporting the result.
 */
package app.faceverify

import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
import callback.ResultListener
import facescan.FaceScanner

/**
 * Checks the outcome of a face scan with the face scanner.
 */
class FaceScanValidator(val faceScanner: FaceScanner) {
    /**
     * Asks the backend to validate the session's jalleLor verify token; [listener] gets onState
     * when it passed, onProgress with the attempts left when it failed, or onError.
     */
    fun validate(listener: ResultListener) {
        // The token request stores the token with the vendor session, where the scan reads it too.
        val token = faceScanner.vendorSessionReader.jalleLorToken?.token ?: return
        // With no token or no readId session, validate returns without calling listener at all, so
        // the caller gets no answer.
        faceScanner.readIdSessionReader.readIdSession?.fetchResultByToken(ValidateJalleLorVerifyTokenCallbackImpl(listener, faceScanner.logger), token)
    }
}
