/*
 * Logs the journey option picked on the face-scan limit screen and publishes it once through
 * latestResult for the screen to observe.
 */
package app.facescan

import androidx.lifecycle.ViewModel
import events.EventLiveData
import logging.Loggable
import logging.Logger2
import identity.SyvaLiaSessionReader
import txma.TxmaApiBuilder

class FaceScanLimitReachedViewModel(
    val useCases: FaceScanLimitReachedViewModelUseCases,
    val logger: Logger2,
    val txmaApi: TxmaApiBuilder,
    val reader: SyvaLiaSessionReader,
) : ViewModel(), Loggable {

    val tag: String = FaceScanLimitReachedViewModel::class.java.simpleName

    /**
     * Declared as a var so onCleared can swap in a new stream; observers still holding the old
     * instance get nothing further.
     */
    var latestResult = EventLiveData<JourneyTypeBase>()

    /** Logs the chosen option, then hands it to the screen through latestResult. */
    fun updateNavigationOption(option: JourneyTypeBase) {
        logger.log(tag, "Updating navigation option to: $option.")
        latestResult.setValue(option)
    }

    public override fun onCleared() {
        super.onCleared()
        // Replaced after the superclass cleanup, so the view model ends holding an empty stream
        // with no pending option.
        latestResult = EventLiveData<JourneyTypeBase>()
    }
}
