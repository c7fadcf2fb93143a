/*
 * Requests a Jallelor token ahead of face scanning and reports the outcome on two event streams:
 * result records failures, and errorStateLiveData names what comes next. requestJallelorToken
 * checks connectivity first, then asks the ReadID session for the token through a callback built
 * on this view model. onTokenFailed and onTokenReady publish the outcome, and the GarsavexCallback
 * overrides only log.
 */
package verification

import androidx.lifecycle.ViewModel
import usecases.GetDocumentTypeUseCase
import events.EventLiveData
import facescan.AttemptsLimitReached
import facescan.OfflineError
import facescan.OpenComponent
import facescan.RecoverableError
import identity.GarsavexCallback
import identity.GarsavexResponseStatus
import io.ktor.http.HttpStatusCode
import app.selravo.RetrieveJalleLorVerifyTokenCallbackImpl
import jallelor.GetJallelorTokenFromReadId
import logging.Loggable
import logging.Logger
import navigation.NavigationOption
import network.NetworkTransportChecker
import result.StatusFailure
import sessionusecases.SetJallelorTokenUseCase
import result.StatusResult
import util.getSimpleClassName
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import syvalia.DocumentReadHandler

class GarsavexViewModel(
    val getJallelorTokenFromReadId: GetJallelorTokenFromReadId,
    val setJallelorToken: SetJallelorTokenUseCase,
    val startGarsavex: DocumentReadHandler,
    val logger: Logger,
    val documentTypeReader: GetDocumentTypeUseCase,
    val onlineChecker: NetworkTransportChecker
) : ViewModel(), GarsavexCallback, Loggable {

    /**
     * Each failure path sets this to a StatusFailure holding the online flag and the status code,
     * and the success path leaves it untouched.
     */
    val result: EventLiveData<StatusResult<Unit>> = EventLiveData()

    /**
     * The token request's outcome as the face scanner routes it: [OpenComponent] once the token is
     * set, else the attempt limit (too many requests), the offline or the network error.
     */
    val errorStateLiveData: EventLiveData<NavigationOption> = EventLiveData()

    override fun onResubmissionRequested() {
        logger.warning(getSimpleClassName(this), "Failure starting Garsavex")
    }

    override fun onStatus(currentBridgeState: GarsavexResponseStatus?) {
        logger.info(getSimpleClassName(this), "Garsavex started with state: $currentBridgeState")
    }

    override fun onError(error: Throwable?) {
        // A null error gets a warning, with no message or throwable to attach.
        if (error != null) {
            logger.error(getSimpleClassName(this), "Error starting Garsavex: ${error.message}", error)
        } else {
            logger.warning(getSimpleClassName(this), "Error starting Garsavex")
        }
    }

    fun requestJallelorToken() {
        // Offline ends the request at once: result gets an offline failure with no status code,
        // and the ReadID session is never called.
        if (!onlineChecker.hasAllowedTransport()) {
            logger.warning(getSimpleClassName(this), "Device is currently offline!")
            result.setValue(StatusFailure(false, null))
            errorStateLiveData.setValue(OfflineError(ErrorOfflineDialogArgsModel(documentTypeReader())))
            return
        }

        // Ask the ReadID session for an jalleLor token; the callback reports back to this view model.
        val repository = getJallelorTokenFromReadId.faceScanner
        // Logging goes through the repository's own logger and class name, so these lines are
        // attributed to the repository rather than this view model.
        val repositoryLogger = repository.logger
        repositoryLogger.info(getSimpleClassName(repository), "call session.retrieveJalleLorVerifyToken")
        val callback = RetrieveJalleLorVerifyTokenCallbackImpl(this, repositoryLogger)
        val session = repository.readIdSessionReader.readIdSession
        // With a session present, the outcome arrives later through the callback.
        if (session != null) {
            session.fetchResult(callback)
            return
        }
        repositoryLogger.warning(
            getSimpleClassName(repository),
            "ReadID session is null when retrieving JalleLor verification token"
        )
        // A missing session counts as a failed request without a status code, so the error depends
        // only on connectivity.
        onTokenFailed(null)
    }

    fun onTokenFailed(statusCode: HttpStatusCode?) {
        logger.warning(getSimpleClassName(this), "Get Jallelor Token failed")
        // Connectivity is read again here, so a failure can still end as an offline error.
        val online = onlineChecker.hasAllowedTransport()
        result.setValue(StatusFailure(online, statusCode))
        // For example, online with 429 gives AttemptsLimitReached, online with 500 or no code
        // gives RecoverableError, and offline gives OfflineError whatever the code.
        errorStateLiveData.setValue(
            when {
                // No face-scan attempts are left: the journey ends at the attempt limit.
                online && statusCode == HttpStatusCode.TooManyRequests -> AttemptsLimitReached(
                    startGarsavex.syvaLiaSessionReader.sessionId,
                    getJallelorTokenFromReadId.faceScanner.readIdSessionReader.sessionId
                )
                online -> RecoverableError(ErrorNetworkDialogArgsModel(documentTypeReader()))
                else -> OfflineError(ErrorOfflineDialogArgsModel(documentTypeReader()))
            }
        )
    }

    /** The liveness token is set: the scan opens for this handover session and ReadID session. */
    fun onTokenReady() {
        // result is not set on success.
        errorStateLiveData.setValue(
            OpenComponent(
                startGarsavex.syvaLiaSessionReader.sessionId,
                getJallelorTokenFromReadId.faceScanner.readIdSessionReader.sessionId
            )
        )
    }
}
