package passport.error.fragments

import androidx.lifecycle.ViewModel
import events.EventLiveData

class ErrorViewModel : ViewModel() {

    var store = EventLiveData()


    override fun onCleared() {
        super.onCleared()
        // Observers still attached to the old store do not see the new one.
        store = EventLiveData()
    }

}
