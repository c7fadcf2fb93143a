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
        val repository = faceScanner.readIdSessionReader
        val token = repository.jalleLorToken?.token ?: return
        repository.readIdSession?.fetchResultByToken(ValidateJalleLorVerifyTokenCallbackImpl(listener, faceScanner.logger), token)
    }
}
