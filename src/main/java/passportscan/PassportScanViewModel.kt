package passportscan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Loggable
import logging.Logger
import navigation.NavigationOption
import passport.PassportScanHolder
import passport.PassportScanLogger
import sessionusecases.SetScanResultUseCase

/**
 * The view model of the passport photo scan screen: the scanner's logger and holder, and the use
 * case that stores the capture.
 */
class PassportScanViewModel(
    val scanLogger: PassportScanLogger,
    val scanHolder: PassportScanHolder,
    val setScanResult: SetScanResultUseCase,
    private val logger: Logger,
) : ViewModel(), Loggable {

    /** The options the screen navigates by; the screen replaces it once an option is handled. */
    var enableNavMenu = MutableLiveData<NavigationOption>()

    /** Whether the screen launches the capture when its view is created. */
    var shouldStartPhotoScan = true
}
