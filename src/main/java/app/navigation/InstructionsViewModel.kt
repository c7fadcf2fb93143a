package app.navigation

import androidx.lifecycle.ViewModel
import events.EventLiveData
import logging.Loggable
import navigation.NavigationOption

class InstructionsViewModel : ViewModel(), Loggable {
  @JvmField
  var count: Int = 0

  @JvmField
  var log: EventLiveData<Any> = EventLiveData()

  /**
   * A page's button: the primary one (STAY) turns to the next of the five pages, or goes on to
   * the chip read (EXIT) from the last; any other option is posted as it is.
   */
  fun navigateToNextPage(option: NavigationOption) {
    log.setValue(
      when {
        option != NfcInstructionStep.STAY -> option
        count + 1 >= 5 -> NfcInstructionStep.EXIT
        else -> {
          count += 1
          option
        }
      }
    )
  }

  // Replaces the event holder with a fresh one once the ViewModel is cleared.
  override fun onCleared() {
    super.onCleared()
    // Anything reading log after clearing gets a new holder, not the previous one.
    log = EventLiveData()
  }
}
