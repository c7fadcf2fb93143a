/*
 * Starts a sync session through SessionRepository on the main dispatcher and ends it when the view
 * model is cleared.
 */
package uk.gov.garrivel.onboarding.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dispatching.DispatcherProvider
import events.EventLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import sessions.SessionState
import syncsession.SessionRepository

class SyncSessionViewModel(
    val dispatchers: DispatcherProvider,
    val sessionRepository: SessionRepository,
    val logger: AppLogger
) : ViewModel() {
    private val tag = SyncSessionViewModel::class.java.simpleName

    val events = EventLiveData()
    var state: SessionState? = null

    fun startSession(sessionId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            sessionRepository.startSession("1.11.3", sessionId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled when onCleared runs, so endSession is launched in a
        // fresh scope that nothing cancels.
        CoroutineScope(Dispatchers.Main).launch {
            sessionRepository.endSession()
        }
    }
}
