package nfcscanner

import androidx.lifecycle.ViewModel
import listener.SessionListener
import logging.Loggable
import logging.Logger

/**
 * The view model of the chip-scanning screen: it holds the session listener of the screen
 * component.
 */
class NfcScanner(
    private val logger: Logger,
    val sessionListener: SessionListener,
) : ViewModel(), Loggable
