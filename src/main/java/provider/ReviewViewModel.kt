/*
 * Holds the reset action, review manager holder and audit API builder for a screen, plus a
 * navigation event stream that is replaced with a new instance when the view model is cleared.
 */
package provider

import androidx.lifecycle.ViewModel
import usecases.GetDocumentTypeUseCase
import events.EventLiveData
import reset.ResetApp
import manager.ManagerHolder
import navigation.NavigationOption
import txma.TxmaApiBuilder

class ReviewViewModel(
    getDocumentTypeUseCase: GetDocumentTypeUseCase,
    val resetApp: ResetApp,
    val reviewer: ManagerHolder,
    val txmaApi: TxmaApiBuilder,
) : ViewModel() {
    var disposables = EventLiveData<NavigationOption>()

    override fun onCleared() {
        super.onCleared()
        disposables = EventLiveData<NavigationOption>()
    }
}
