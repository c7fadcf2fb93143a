package app.passport.instructions

import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel
import logging.Loggable
import nfc.NfcChecker

internal class PhotoInstructionsViewModel internal constructor(
    val nfcChecker: NfcChecker,
) : ViewModel(),
    Loggable {
    /**
     * Holds 0 until another value is set.
     */
    val savedStateLiveData = V_2(0)
}
