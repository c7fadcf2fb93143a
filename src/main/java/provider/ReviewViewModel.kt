package provider

import androidx.lifecycle.ViewModel
import document.GetDocumentTypeUseCase
import events.EventLiveData
import getLastResultFlow.ResetApp
import manager.ManagerHolder
import txma.TxmaApiBuilder

class ReviewViewModel(
    getDocumentTypeUseCase: GetDocumentTypeUseCase,
    val resetApp: ResetApp,
    val reviewer: ManagerHolder,
    val txmaApi: TxmaApiBuilder,
) : ViewModel() {
    var disposables = EventLiveData()

    /**
     * A fresh EventLiveData replaces the old one, so anyone still holding the previous instance
     * keeps it.
     */
    override fun onCleared() {
        super.onCleared()
        disposables = EventLiveData()
    }
}
