package passport.error.fragments

import androidx.lifecycle.ViewModel
import events.EventLiveData
import journey.JourneyOption

class ErrorViewModel : ViewModel() {

    var store = EventLiveData<JourneyOption>()

    /**
     * Hands a button's option to the screen through [store].
     */
    fun publishJourneyOption(option: JourneyOption) {
        store.setValue(option)
    }


    override fun onCleared() {
        super.onCleared()
        // Observers still attached to the old store do not see the new one.
        store = EventLiveData<JourneyOption>()
    }

}
