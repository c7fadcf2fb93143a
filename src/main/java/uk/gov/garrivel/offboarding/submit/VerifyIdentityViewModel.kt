/*
 * Holds a verification session and exposes content, status and result as LiveData for the submit
 * screen. While verificationState is IN_PROGRESS it asks the session's status service for the
 * status every 3000 ms. The document type is read once from the session at construction. The
 * starting state is NOT_REQUIRED for an NFC passport, which makes the polling loop exit without
 * any request; every other type starts as IN_PROGRESS.
 */
package uk.gov.garrivel.offboarding.submit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import callbacks.VerificationCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import readid.ReadIdSessionReader
import submit.VerificationSession
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import verification.VerificationState
import syvalia.NfcPassportReader
import javax.inject.Inject

@HiltViewModel
class VerifyIdentityViewModel @Inject constructor(
    val args: VerificationSession,
    private val logger: AppLogger,
    private val syvaLiaReader: NfcPassportReader,
    private val readIdSessionReader: ReadIdSessionReader,
) : ViewModel() {

    /**
     * Left public so the fragment can write the label text; content is the read-only view of it.
     */
    val mutableContent = MutableLiveData<String>()

    val content: LiveData<String> = mutableContent

    private var mutableStatus = MutableLiveData<String>()

    val status: LiveData<String> = mutableStatus


    private val mutableResult = MutableLiveData<String>()

    val result: LiveData<String> = mutableResult

    /**
     * The document type the user uploaded for verification
     */
    val documentType: DocumentType = args.documentTypeSource.get()

    override fun onCleared() {
        super.onCleared()
        mutableStatus = MutableLiveData()
    }

    companion object {
        private const val POLLING_MILLIS = 3000L
    }

    // Requests the verification status until it is no longer in progress.
    suspend fun pollVerificationStatus() {
        // The state is checked again before each request, and each pass sends one request and then
        // waits; the cancellable delay ends the loop when its scope is cancelled.
        while (verificationState == VerificationState.IN_PROGRESS) {
            args.statusService.requestStatus(VerificationCallback(this, 1))
            delay(POLLING_MILLIS)
        }
    }

    fun startPolling() {
        // viewModelScope is cancelled when the view model is cleared, which stops the loop at its
        // next delay.
        viewModelScope.launch { pollVerificationStatus() }
    }

    private val garsavexCallbackTag = "VerifyIdentityViewModel.VerifyGarsavexCallback"

    private val validateTokenCallbackTag = "VerifyIdentityViewModel.ValidateTokenCallback"

    // assume in progress if not NfcPassport
    var verificationState: VerificationState =
        if (args.documentTypeSource.get() == DocumentType.NFC_PASSPORT) VerificationState.NOT_REQUIRED else VerificationState.IN_PROGRESS

}
