package facescan

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dispatch2.getSimpleClassName
import callback.ResultListener
import com.jallelor.sdk.api.exception.JalleLorException
import livedata.EventLiveData
import logging.Loggable
import logging.Logger2
import navigation.NavigationOption
import scanning.ScanCallbacks
import app.session2.TokenRepository
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

class FaceScannerViewModel(
    val useCases: FaceScannerViewModelUseCases,
    val logger: Logger2,
    private val readIdSessionReader: TokenRepository,
    val syvaLiaSessionReader: SyvaLiaSessionReader
) : ViewModel(), Loggable {

    /**
     * Failure and error both end at ExitState. Success navigates to whatever option the holder
     * delivers.
     */
    private val scanStateResult =
        Holder(
            errorCallback = { error: Throwable -> onScanStateError(error) },
            failureCallback = { navigateTo(ExitState) },
            successCallback = { option: NavigationOption -> navigateTo(option) }
        )

    /**
     * Success goes to setFaceScanAttemptsRemaining instead of navigating. Errors and failures
     * still exit.
     */
    val faceScanResult =
        Holder(
            errorCallback = ::onScanStateError,
            failureCallback = { navigateTo(ExitState) },
            successCallback = useCases.setFaceScanAttemptsRemaining::invoke
        )

    /**
     * Where the scan's end reaches this view model: an error or a failure with its reason goes to
     * the verify-token check (FaceScannerCallback), success on to offboarding, which submits it.
     */
    val scanCallbacks = ScanCallbacks(FaceScannerCallback(this, 0), FaceScannerCallback(this, 1)) {
        navigateTo(ExitState.Offboarding)
    }

    var firstRun = true

    var navigationState = EventLiveData<NavigationOption>()


    /**
     * Logging comes first, so the error is recorded even when ExitState is already current and
     * navigation is skipped.
     */
    fun onScanStateError(e: Throwable) {
        logger.error(getSimpleClassName(), "Error Scanning face", e)
        navigateTo(ExitState)
    }

    /**
     * A scan that ended in an error: the user's cancel goes back to the face scan's instructions; a
     * session that the liveness SDK broke off (its own exception) shows the network error, whose retry
     * asks for a new token.
     */
    fun handleScanError(error: Throwable) {
        logger.error(getSimpleClassName(), "Error Scanning face", error)
        navigateTo(if (error is JalleLorException) RecoverableError(ErrorNetworkDialogArgsModel(useCases.getDocumentType())) else ExitState.Cancel)
    }

    /**
     * Runs the liveness scan of [handoverSessionId] (ReadID session [transactionId]) from the
     * fragment's activity, in viewModelScope so that it ends with this view model. A scan that breaks
     * off with anything but the SDK's own exception (which the runner logs) goes to the offline error
     * when the connection failed, else to the network error.
     */
    fun performGarsavexSessionLogic(
        fragment: Fragment,
        navigateToOfflineError: () -> Unit,
        navigateToRecoverableError: () -> Unit,
        handoverSessionId: String,
        transactionId: String?,
    ) {
        logger.info(getSimpleClassName(), "Opening the face scan of session $handoverSessionId, ReadID session $transactionId")
        val action = LaunchFaceScanAction(this, fragment.requireActivity())
        // The scan's listener is attached before the scanner is launched
        useCases.registerListener(scanCallbacks)
        viewModelScope.launch {
            try {
                action.launch()
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                logger.error(getSimpleClassName(), "Face scan lost its connection", e)
                navigateToOfflineError()
            } catch (e: Exception) {
                logger.error(getSimpleClassName(), "Face scan failed to run", e)
                navigateToRecoverableError()
            }
        }
    }

    // Only emit when the destination differs from the current one.
    fun navigateTo(navigationOption: NavigationOption) {
        if (navigationOption != navigationState.value) {
            navigationState.setValue(navigationOption)
        }
    }
}

/**
 * The result-listener case of the merged holder class, done in place: an error goes to
 * [errorCallback], a state to [failureCallback] and progress to [successCallback], each with the
 * value reported (the attempts left, for the verify-token check).
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
internal fun <T> Holder(
    errorCallback: (Throwable) -> Unit,
    failureCallback: (Int) -> Unit,
    successCallback: (T) -> Unit
): ResultListener = object : ResultListener {
    override fun onError(throwable: Throwable) = errorCallback(throwable)
    override fun onState(state: Int) = failureCallback(state)
    override fun onProgress(progress: Int) = successCallback(progress as T)
}
