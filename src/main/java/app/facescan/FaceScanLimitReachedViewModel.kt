package app.facescan

import androidx.lifecycle.ViewModel
import events.EventLiveData
import logging.Loggable
import logging.Logger2
import session.SyvaLiaSessionReader
import txma.TxmaApiBuilder

class FaceScanLimitReachedViewModel(
    val useCases: FaceScanLimitReachedViewModelUseCases,
    val logger: Logger2,
    val txmaApi: TxmaApiBuilder,
    val reader: SyvaLiaSessionReader,
) : ViewModel(), Loggable {

    override val tag: String = FaceScanLimitReachedViewModel::class.java.simpleName

    var latestResult = EventLiveData()

    public override fun onCleared() {
        super.onCleared()
        // A fresh instance replaces the old one; anyone still holding the previous reference keeps
        // observing it.
        latestResult = EventLiveData()
    }
}
