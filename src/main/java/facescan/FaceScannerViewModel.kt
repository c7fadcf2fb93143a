package facescan

import androidx.lifecycle.ViewModel
import app.dispatch2.getSimpleClassName
import callback.ResultListener
import livedata.EventLiveData
import logging.Loggable
import logging.Logger2
import navigation.NavigationOption
import app.session2.TokenRepository
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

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
private fun <T> Holder(
    errorCallback: (Throwable) -> Unit,
    failureCallback: (Int) -> Unit,
    successCallback: (T) -> Unit
): ResultListener = object : ResultListener {
    override fun onError(throwable: Throwable) = errorCallback(throwable)
    override fun onState(state: Int) = failureCallback(state)
    override fun onProgress(progress: Int) = successCallback(progress as T)
}
