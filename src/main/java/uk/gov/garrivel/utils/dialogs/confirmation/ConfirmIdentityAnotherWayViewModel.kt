/*
 * Holds a state LiveData whose values are one of five Action objects, for a screen to observe. The
 * state starts empty.
 */
package uk.gov.garrivel.utils.dialogs.confirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import journey.AbortJourneyApiCallUseCase
import journey.HandbackUseCase
import journeytype.GetUserJourneyTypeUseCase
import logging.Logger2

class ConfirmIdentityAnotherWayViewModel(
    private val getUserJourneyType: GetUserJourneyTypeUseCase,
    val handback: HandbackUseCase,
    private val abortJourneyApiCall: AbortJourneyApiCallUseCase,
    private val logger: Logger2,
) : ViewModel() {
    val className = ConfirmIdentityAnotherWayViewModel::class.java.name
    /**
     * Created with no value, so an observer gets nothing until a value is set.
     */
    val state = MutableLiveData<Action>()

    sealed class Action {
        object Back : Action()
        object Continue : Action()

        object Abort : Action()
        object Retry : Action()
        object Loaded : Action()
    }
}
