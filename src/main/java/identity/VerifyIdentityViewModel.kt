/*
 * Runs the confirmation steps in viewModelScope. processGarsavexStatus polls until the status
 * leaves IN_PROGRESS and writes it to a store. It then either lowers the attempt count and asks
 * for a retry, or validates the token, and the validation callbacks call finishSession or
 * emitError. finishSession maps the finish-session API result, together with the stored status, to
 * an ExitState. That ExitState is published on a replaceable MutableLiveData, which
 * stateLiveDataView reads afresh on each access. emitErrorOnCleared and onCleared swap in a new
 * instance, so observers must read stateLiveDataView again to follow later states.
 */
package identity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import app.dispatch2.getSimpleClassName
import app.session2.TokenRepository
import biometric.BiometricApiResult
import biometric.BiometricSessionFailure
import callback.ResultListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Loggable
import logging.Logger2
import status.VeriffStatus as GarsavexStatus
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * Works out the result of an identity confirmation. It polls the garsavex status, updates the
 * remaining attempts, validates the token, finishes the session and publishes an ExitState.
 */
class VerifyIdentityViewModel(
    private val useCases: VerifyIdentityViewModelUseCases,
    private val logger: Logger2,
    private val syvaLiaReader: SyvaLiaSessionReader,
    private val readIdSessionReader: TokenRepository
) : ViewModel(), Loggable {

    @JvmField
    val stateLiveData = MutableLiveData<String>()
    val stateLiveDataReadOnly: LiveData<String> = stateLiveData
    /**
     * This is a var so it can be replaced with an empty instance; observers of the old instance
     * receive nothing more.
     */
    private var mutableStateLiveData = MutableLiveData<ExitState>()

    /**
     * The getter returns the current instance on each read, so holding on to an earlier result
     * keeps the discarded LiveData.
     */
    val stateLiveDataView: LiveData<ExitState> get() = mutableStateLiveData

    fun finishSession() {
        // viewModelScope runs on the main dispatcher, which setting value requires.
        viewModelScope.launch {
            // A missing backend mode falls back to V1, and a missing token is sent as an empty
            // string.
            mutableStateLiveData.value = when (val result = useCases.finishLorlaTec.finishSession(
                sessionId = syvaLiaReader.sessionId,
                mode = syvaLiaReader.backendMode ?: BackendMode.V1,
                biometricToken = readIdSessionReader.sessionId.orEmpty()
            )) {
                BiometricApiResult.Success -> {
                    logger.info(
                        this@VerifyIdentityViewModel.getSimpleClassName(),
                        "Finish Biometric Session API call success"
                    )
                    // This reads the status from garsavexStatusStore's progressState, not from this
                    // class's garsavexStatus field. Any status other than those listed shows the
                    // error screen without a dialog.
                    when (useCases.garsavexStatusStore.progressState.status) {
                        // A status still needing a retry after the session has finished ends as
                        // ConfirmationFailed, which finishes the activity.
                        GarsavexStatus.NEED_RETRY -> ActiveAuthenticationChallenge2.ConfirmationFailed

                        GarsavexStatus.NOT_REQUIRED,
                        GarsavexStatus.EXCEEDED_ATTEMPTS,
                        GarsavexStatus.APPROVED -> ActiveAuthenticationChallenge2.Completed

                        else -> ErrorState(
                            isNetworkError = true,
                            showDialog = false
                        )
                    }
                }

                is BiometricSessionFailure -> {
                    logger.error(
                        this@VerifyIdentityViewModel.getSimpleClassName(),
                        "Finish Biometric Session API call failure"
                    )
                    // An API failure is shown as the network error dialog.
                    ErrorState(isNetworkError = true, showDialog = true)
                }

                BiometricApiResult.Offline -> {
                    logger.info(
                        this@VerifyIdentityViewModel.getSimpleClassName(),
                        "Finish Biometric Session API call failure offline"
                    )
                    // Offline is not a network error, so the handler shows the offline dialog for
                    // it.
                    ErrorState(isNetworkError = false, showDialog = true)
                }
            }
        }
    }

    /**
     * An error without a dialog leads the handler to the unrecoverable error screen.
     */
    fun emitError() {
        mutableStateLiveData.value = ErrorState(isNetworkError = true, showDialog = false)
    }

    /**
     * Read once, when the view model is built.
     */
    val documentType = useCases.getDocumentTypeUseCase.invoke()

    /**
     * NFC passports skip the garsavex check, so polling returns at once for them.
     */
    private var garsavexStatus = when (useCases.getDocumentTypeUseCase.invoke()) {
        DocumentType.NFC_PASSPORT -> GarsavexStatus.NOT_REQUIRED
        else -> GarsavexStatus.IN_PROGRESS
    }

    /**
     * Tags used as log sources for the two callback kinds.
     */
    private val verifyGarsavexCallbackTag: String =
        "${this.getSimpleClassName()}.VerifyGarsavexCallback"
    private val validateTokenCallbackTag: String =
        "${this.getSimpleClassName()}.ValidateTokenCallback"

    private val actionLiveData = MutableLiveData<NavDirections>()
    val actionLiveDataView: LiveData<NavDirections> = actionLiveData

    private suspend fun waitForGarsavexStatus() {
        // If readDocument returns before its listener sets a new status, the loop waits 3000 ms
        // and polls again. There is no cap on rounds, so it ends only on a status other than
        // IN_PROGRESS or when the scope is cancelled, which interrupts the delay.
        while (garsavexStatus == GarsavexStatus.IN_PROGRESS) {
            useCases.garsavexStatusPoller.readDocument(GarsavexStatusCallback(
                object : VerifyGarsavexListener {
                    override fun onResult(status: GarsavexStatus.StatusPollerResult) {
                        when (status) {
                            is GarsavexStatusSuccess -> {
                                logger.info(
                                    verifyGarsavexCallbackTag,
                                    "garsavexStatus: Success"
                                )
                                // Success and failure both store the status the poller reported;
                                // only a status other than IN_PROGRESS stops the loop.
                                garsavexStatus = status.status
                            }

                            is GarsavexStatusFailure -> {
                                logger.error(
                                    verifyGarsavexCallbackTag,
                                    "garsavexStatus: Failure"
                                )
                                garsavexStatus = status.status
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        logger.error(
                            verifyGarsavexCallbackTag,
                            "garsavexStatus: Error"
                        )
                        // A poll error counts as NEED_RETRY, so it uses up an attempt like a
                        // failed check.
                        garsavexStatus = GarsavexStatus.NEED_RETRY
                    }
                }
            ))
            if (garsavexStatus == GarsavexStatus.IN_PROGRESS) {
                delay(3000L)
            } else {
                break
            }
        }
    }

    fun processGarsavexStatus() {
        viewModelScope.launch {
            // Reset on each run, so a second attempt polls again instead of reusing the last
            // result.
            garsavexStatus = when (useCases.getDocumentTypeUseCase.invoke()) {
                DocumentType.NFC_PASSPORT -> GarsavexStatus.NOT_REQUIRED
                else -> GarsavexStatus.IN_PROGRESS
            }
            // This attempt is counted as used
            val attemptsLeft =
                useCases.getConfirmIdentityAttemptsUseCase.store.attempts - 1

            logger.info(this@VerifyIdentityViewModel.getSimpleClassName(), "Attempts remaining: $attemptsLeft")
            waitForGarsavexStatus()

            val statusStore = useCases.setGarsavexStatusUseCase.store
            // The polled status goes into the store before the branch below acts on it.
            statusStore.status = garsavexStatus
            statusStore.logger.debug(statusStore.getSimpleClassName(), "Updated garsavex status: $garsavexStatus")
            logger.debug(this@VerifyIdentityViewModel.getSimpleClassName(), "garsavexStatus processed")
            // NOT_REQUIRED (an NFC passport) finishes as an approved check does; any other
            // unlisted status falls through to emitError.
            when (garsavexStatus) {
                GarsavexStatus.NEED_RETRY -> {
                    val attemptsStore = useCases.setConfirmIdentityAttemptsUseCase.store
                    attemptsStore.attempts = attemptsLeft
                    attemptsStore.logger.debug(
                        attemptsStore.getSimpleClassName(),
                        "Updated confirm identity attempts remaining: $attemptsLeft"
                    )
                    // When the last attempt is used, for example a stored count of 1 giving 0, the
                    // token is validated and the session finishes. A stored 3 gives 2, and the
                    // user goes back to confirm identity.
                    if (attemptsLeft == 0) {
                        useCases.validateTokenUseCase.validate(object : ResultListener {
                            // In this branch, both validation outcomes finish the session; only an
                            // error stops it.
                            override fun onProgress(attemptsRemaining: Int) {
                                logger.info(
                                    validateTokenCallbackTag,
                                    "validateVerifyToken failed. Finishing session regardless of attemptsLeft"
                                )
                                finishSession()
                            }

                            override fun onState(state: Int) {
                                logger.info(
                                    validateTokenCallbackTag,
                                    "validateVerifyToken passed"
                                )
                                finishSession()
                            }

                            override fun onError(e: Throwable) {
                                logger.error(
                                    validateTokenCallbackTag,
                                    "Error with validateVerifyToken"
                                )
                                emitError()
                            }
                        })
                    } else {
                        // Goto Confirm Identity screen
                        // Reset the ReadID session
                        useCases.readIdSessionUseCase.readIdSessionRepository.setReadIdSession(null)
                        mutableStateLiveData.value =
                            ActiveAuthenticationChallenge2.RetryConfirmIdentity
                    }
                }

                GarsavexStatus.NOT_REQUIRED,
                GarsavexStatus.EXCEEDED_ATTEMPTS,
                GarsavexStatus.APPROVED -> {
                    // validate token
                    useCases.validateTokenUseCase.validate(object : ResultListener {
                        // A failed validation with attempts left, for example 2, asks for a new
                        // face scan; at 0 the session finishes instead.
                        override fun onProgress(attemptsRemaining: Int) {
                            logger.info(
                                validateTokenCallbackTag,
                                "validateVerifyToken failed. Attempts remaining: $attemptsRemaining"
                            )
                            if (attemptsRemaining > 0) {
                                mutableStateLiveData.value =
                                    ActiveAuthenticationChallenge2.FaceScanRetry
                            } else {
                                finishSession()
                            }
                        }

                        override fun onState(state: Int) {
                            logger.info(
                                validateTokenCallbackTag,
                                "validateVerifyToken passed"
                            )
                            finishSession()
                        }

                        // A validation error does not finish the session; it publishes the error
                        // without a dialog.
                        override fun onError(e: Throwable) {
                            logger.error(
                                validateTokenCallbackTag,
                                "Error with validateVerifyToken"
                            )
                            emitError()
                        }
                    })
                }

                else -> emitError()
            }
        }
    }

    /**
     * Nothing is emitted here: the LiveData is swapped for an empty one, so a new observer does
     * not receive the previous exit state.
     */
    fun emitErrorOnCleared() {
        mutableStateLiveData = MutableLiveData<ExitState>()
    }

    /**
     * The same swap happens after the scope is cancelled, so anyone still holding the old instance
     * receives no more states.
     */
    override fun onCleared() {
        super.onCleared()
        mutableStateLiveData = MutableLiveData<ExitState>()
    }

}
