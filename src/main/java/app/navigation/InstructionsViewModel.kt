package app.navigation

import androidx.lifecycle.ViewModel
import events.EventLiveData
import logging.Loggable

class InstructionsViewModel : ViewModel(), Loggable {
  @JvmField
  var count: Int = 0

  @JvmField
  var log: EventLiveData<Any> = EventLiveData()

  // Replaces the event holder with a fresh one once the ViewModel is cleared.
  override fun onCleared() {
    super.onCleared()
    // Anything reading log after clearing gets a new holder, not the previous one.
    log = EventLiveData()
  }
}
