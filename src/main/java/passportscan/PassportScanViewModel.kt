package passportscan

import androidx.lifecycle.ViewModel
import logging.Loggable
import logging.Logger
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
) : ViewModel(), Loggable
