package app.passport.instructions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Loggable
import nfc.NfcChecker

internal class PhotoInstructionsViewModel internal constructor(
    val nfcChecker: NfcChecker,
) : ViewModel(),
    Loggable {
    /**
     * The instruction steps, in display order, once the screen sets them.
     */
    val instructions = MutableLiveData<List<String>>()
}
