package facescan

import androidx.lifecycle.ViewModel
import app.dispatch2.Holder
import common.getSimpleClassName
import livedata.EventLiveData
import logging.Loggable
import logging.Logger2
import navigation.NavigationOption
import app.session2.TokenRepository
import syvalia.SyvaLiaSessionReader

class FaceScannerViewModel(
    val useCases: FaceScannerViewModelUseCases,
    private val logger: Logger2,
    private val readIdSessionReader: TokenRepository,
    private val syvaLiaSessionReader: SyvaLiaSessionReader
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
    private val faceScanResult =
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
            navigationState.value = navigationOption
        }
    }
}
