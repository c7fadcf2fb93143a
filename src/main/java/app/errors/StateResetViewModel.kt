package app.errors

import androidx.lifecycle.ViewModel
import events.EventLiveData

class StateResetViewModel : ViewModel() {
    var state: EventLiveData = EventLiveData()

    /**
     * A fresh instance means events posted before clearing are not seen through this property.
     */
    override fun onCleared() {
        super.onCleared()
        state = EventLiveData()
    }
}
