/*
 * Only confirmIdentityAnotherWay writes the state, always AwaitingConfirmation first and then a
 * result. The journey type, handback builder and logger are held for the screen and are not read
 * in this class.
 */
package app.confirmanotherway

import abort.AbortSessionUseCase
import abort.AbortSuccess
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import confirmation.ConfirmNavOption
import kotlinx.coroutines.launch
import links.UtmLinkBuilder
import logging.Logger2
import navigation.NavigationOption
import usecases.GetDocumentTypeUseCase
import usecases.GetUserJourneyType

/**
 * The confirm-another-way screen's view model: the journey and document of the session, the
 * handback link builder, and the navigation option the screen acts on.
 */
class ConfirmIdentityAnotherWayViewModel(
    val userJourneyType: GetUserJourneyType,
    val documentType: GetDocumentTypeUseCase,
    val handback: UtmLinkBuilder,
    val abortSession: AbortSessionUseCase,
    val logger: Logger2,
) : ViewModel() {

    var stateLiveData = MutableLiveData<NavigationOption>()

    /**
     * Ends the session on the backend to confirm the identity another way: the screen waits while
     * the abort runs, then leaves the SDK, or shows the offline error when the abort failed.
     */
    fun confirmIdentityAnotherWay() {
        // Set synchronously before the launch, so the screen shows the waiting state before the
        // abort starts.
        stateLiveData.value = ConfirmNavOption.AwaitingConfirmation
        viewModelScope.launch {
            // Any outcome other than AbortSuccess, including an AbortFailure with a null status,
            // becomes OfflineError; value is set directly because viewModelScope runs on the main
            // dispatcher.
            stateLiveData.value =
                if (abortSession.abortSession() is AbortSuccess) ConfirmNavOption.ExitSdk(documentType()) else ConfirmNavOption.OfflineError
        }
    }
}
