/*
 * Keeps one event stream that outlives configuration changes with the view model, shared by the
 * screens that observe it.
 */
package restart

import androidx.lifecycle.ViewModel
import events.EventLiveData

/**
 * The restart-journey screens: the option the person picks is delivered once to the screen that
 * observes [navigationEvent].
 */
class RestartViewModel : ViewModel() {
    var navigationEvent = EventLiveData<Any>()
}
