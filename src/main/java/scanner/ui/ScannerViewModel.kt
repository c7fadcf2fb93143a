package scanner.ui

import events.EventLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Loggable
import logging.Logger2
import kotlinx.coroutines.launch
import scanresult.ScanResultStore as NfcState

/**
 * Scanner screen view model, built from a logger and an NfcState.
 */
class ScannerViewModel(
    private val logger: Logger2,
    private val scanner: NfcState,
) : ViewModel(), Loggable {
    private var active = true

    private var job = EventLiveData<Any>()

    override fun onCleared() {
        super.onCleared()
        viewModelScope.launch {

        }
    }

}
