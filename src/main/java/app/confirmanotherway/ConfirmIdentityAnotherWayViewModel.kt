package app.confirmanotherway

import abort.AbortSessionUseCase
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
}
