/*
 * Turns the chip reader's activity result into a NavigationAction posted on currentResult. A read
 * with document content and a face image sets the session on the scanner holder's
 * ReadIdSessionHelper, stores the scan through the use cases and posts Success. Failures map to
 * Error, Back or AccessControlError. A skipped reading instead launches abortJourneyCoroutine,
 * which posts the abort outcome. onCleared and the setter swap the LiveData behind currentResult,
 * so posts made afterwards go to the new instance.
 */
package app.alrolio

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dispatch2.getSimpleClassName
import app.dispatch3.ClientServerSession
import app.logging.Loggable
import app.logging.Logger2
import app.navigation.NavigationAction
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.results.NFCResult
import dates.DateFormatter
import kotlinx.coroutines.launch
import nfc.session.ReadIdSessionHelper
import nfcresult.NfcScanSuccess
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan

class AlroLioScannerViewModel(
    val useCases: AlroLioScannerViewModelUseCases,
    private val logger: Logger2,
) : ViewModel(),
    Loggable {
    private var _currentResult: MutableLiveData<NavigationAction> = MutableLiveData()
    /**
     * _result stays bound to the first LiveData; after onCleared or the setter, posts go to a new
     * instance that _result does not expose.
     */
    val _result: LiveData<NavigationAction> = _currentResult
    var currentResult: MutableLiveData<NavigationAction>
        get() = _currentResult
        set(value) {
            _currentResult = value
        }

    var cleared: Boolean = true

    fun logError(
        message: String,
        exception: Exception,
    ) {
        logger.error(getSimpleClassName(), message, exception)
        // Posts rather than sets, so it can be called off the main thread; the exception is logged
        // but observers only see the generic reason.
        currentResult.postValue(Error("Something went wrong"))
    }

    /**
     * The chip reader's answer. A read chip with its document and face image is kept for the
     * session and moves on; a skipped reading aborts the journey; a refused access control, a
     * cancelled reading and any other failure each post their own option.
     */
    fun handleReadIdResult(result: ActivityResult) {
        // The cast throws ClassCastException if the holder's scanner is of another type, before
        // any result is read.
        val scanner = useCases.getAlroLioScannerResults.alroLioScanner as ReadIdSessionHelper
        if (result.resultCode == Activity.RESULT_OK) {
            val nfcResult = ReadIDUI.getResult(NFCResult::class.java, result.data)
            val content = nfcResult?.readIDSession?.documentContent
            val faceImage = nfcResult?.faceImage
            // Missing either one posts Error and leaves the session and stored scan untouched.
            if (content == null || faceImage == null) {
                logger.error(getSimpleClassName(), "Unable to obtain NFC results!")
                currentResult.postValue(Error("No chip data"))
                return
            }
            // Stores null when the session is not a ClientServerSession.
            scanner.readIdSession.setReadIdSession(nfcResult.readIDSession as? ClientServerSession)
            useCases.setDocNfcScan(
                NfcScanSuccess(
                    NfcScan(
                        content.nameOfHolder,
                        content.interpretedDateOfBirth?.let { DateFormatter.formatDate(it) },
                        content.interpretedDateOfExpiry?.let { DateFormatter.formatDate(it) },
                        content.interpretedIssuingCountry,
                        faceImage,
                    ),
                ),
            )
            currentResult.postValue(NfcScannerNavOption.Success)
            return
        }
        val failure = ReadIDUI.getFailure()
        // Order matters: a null failure is checked first, and a skip wins over any failure reason
        // it carries.
        when {
            failure == null -> currentResult.postValue(Error("Unable to obtain ReadID failure"))
            // Runs in viewModelScope, so it is cancelled if the view model is cleared before the
            // abort call returns.
            failure.didUserSkip() -> viewModelScope.launch { abortJourneyCoroutine(this@AlroLioScannerViewModel) }
            failure.failureReason == FailureReason.NFC_ACCESS_CONTROL_ERROR -> currentResult.postValue(AccessControlError(0))
            failure.failureReason == FailureReason.USER_CANCELLED -> currentResult.postValue(NfcScannerNavOption.Back)
            else -> currentResult.postValue(Error(failure.failureReason.name))
        }
    }

    override fun onCleared() {
        cleared = true
        // Swapped after marking cleared; observers of the old LiveData get no further posts.
        _currentResult = MutableLiveData()
        super.onCleared()
    }
}
