/*
 * View model holding a session reader and an event LiveData of button actions; onCleared replaces
 * the LiveData with a fresh instance.
 */
package app.errors

import androidx.lifecycle.ViewModel
import events.EventLiveData
import handover.WebHandoverSessionReader

class SyvaLiaViewModel(val syvaLiaSessionReader: WebHandoverSessionReader) : ViewModel() {
    @JvmField
    var state = EventLiveData<ButtonAction>()

    public override fun onCleared() {
        super.onCleared()
        // Observers attached to the old instance are not moved to the replacement.
        state = EventLiveData<ButtonAction>()
    }
}
