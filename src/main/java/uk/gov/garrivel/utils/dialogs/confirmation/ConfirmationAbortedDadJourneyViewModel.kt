/*
 * Holds a LiveData that can carry only the Exit action. The fragment watches it and leaves for
 * onboarding when Exit is set.
 */
package uk.gov.garrivel.utils.dialogs.confirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Logger2
import reset.ResetAppUseCase
import txma.TxmaApi

class ConfirmationAbortedDadJourneyViewModel(
    private val logger: Logger2,
    private val resetApp: ResetAppUseCase,
    private val txmaApi: TxmaApi
) : ViewModel() {
    val className = ConfirmationAbortedDadJourneyViewModel::class.java.name
    val state = MutableLiveData<Action>()

    sealed class Action {
        object Exit : Action()
    }
}
