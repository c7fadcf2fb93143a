/*
 * Holds one stream of navigation-option events, which is replaced with a fresh stream when the
 * view model is cleared.
 */
package app.errors

import androidx.lifecycle.ViewModel
import events.EventLiveData
import navigation.NavigationOption

class StateResetViewModel : ViewModel() {
    var state = EventLiveData<NavigationOption>()

    override fun onCleared() {
        super.onCleared()
        state = EventLiveData<NavigationOption>()
    }
}
