package brp

import androidx.lifecycle.ViewModel
import livedata.EventLiveData
import logging.Loggable
import nfc.NfcChecker

class NfcViewModel(val nfcChecker: NfcChecker) : ViewModel(), Loggable {
    var session: EventLiveData = EventLiveData()
    var counter: Int = 0

    override fun onCleared() {
        super.onCleared()
        // After clearing, session is a fresh EventLiveData and counter keeps its value.
        session = EventLiveData()
    }
}
