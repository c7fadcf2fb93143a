/*
 * Finishes the journey through the repository's finish API on a view-model coroutine and publishes
 * the result as live data for observers. The journeyFinished flag, kept across calls, lets a
 * repeated completion signal skip the API, while a call with false always reaches it. Retry and
 * close are declared as the sealed navigation targets.
 */
package uk.gov.garrivel.face.scanner

import ai.JourneyRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fi.Logger2
import fm.NavEventLiveData
import javax.inject.Inject
import kotlinx.coroutines.launch
import mm.NavOption
import om.TxmaApi
import pk.NavigationState
import ri.FinishJourneyResult

@HiltViewModel
class FaceScanLimitReachedViewModel @Inject constructor(
    val journeyRepository: JourneyRepository,
    val logger: Logger2,
    val txmaApi: TxmaApi
) : ViewModel() {

    /**
     * Public and mutable, so outside code can reset it and let a signalled finish reach the API
     * again.
     */
    var journeyFinished = false
    val logTag = "FaceScanLimitReachedViewModel"

    val finishJourneyResult = MutableLiveData<FinishJourneyResult>()

    private val _navEvent = NavEventLiveData<NavigationTarget>()
    val navigationEvents = _navEvent

    private val _navigationState = MutableLiveData<NavigationState>()
    val navigationState = _navigationState

    fun finishJourney(signalJourneyComplete: Boolean) {
        viewModelScope.launch {
            // Only skip the call when a completion signal was asked for and the journey is already finished
            if (!signalJourneyComplete || !journeyFinished) {
                // Set before the API call, so a second signalled call that runs after this one
                // sees true and skips: finishJourney(true) twice calls the API once.
                journeyFinished = true
                val result = journeyRepository.finishJourneyApi.finishJourney()
                // LiveData.value must be set on the main thread, which is viewModelScope's default
                // dispatcher.
                finishJourneyResult.value = result
                logger.log(logTag, "completed journey via an API call.")
            }
        }
    }

    sealed class NavigationTarget: NavOption {
        object RetryTarget : NavigationTarget()
        object CloseTarget : NavigationTarget()
    }
}
