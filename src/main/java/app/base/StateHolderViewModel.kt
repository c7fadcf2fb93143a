/*
 * Holds untyped event state in a ViewModel and replaces it with a new EventLiveData when cleared.
 */
package app.base

import androidx.lifecycle.ViewModel
import events.EventLiveData

class StateHolderViewModel: ViewModel(){
    var state : EventLiveData<Any> = EventLiveData()

    public override fun onCleared() {
        super.onCleared()
        state = EventLiveData()
    }
}
