package brp

import androidx.lifecycle.ViewModel
import livedata.EventLiveData
import logging.Loggable
import navigation.NavigationOption
import nfc.NfcChecker

class NfcViewModel(val nfcChecker: NfcChecker) : ViewModel(), Loggable {
    var state: EventLiveData<NavigationOption> = EventLiveData()
    var counter: Int = 0

    override fun onCleared() {
        super.onCleared()
        // After clearing, state is a fresh EventLiveData and counter keeps its value.
        state = EventLiveData()
    }
}
