/*
 * Holds the NFC commit screen's LiveData and turns commit failures into NfcState values for
 * observers. onCommitFailure chooses the state from connectivity and the exception type, logs the
 * message together with the throwable, and posts the state to errorEvent. onCleared posts CLEARED
 * to the same event as the model is destroyed. The other LiveData fields are exposed through the
 * implemented interfaces and are not written to here.
 */
package app.nfc.callbacks

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.getSimpleClassName
import commit.CommitErrorReporter
import events.EventLiveData
import logging.Loggable
import logging.Logger2
import network.NetworkTransportChecker
import profile.ProfileSource
import repository.DocumentRepository
import listener.SessionListener
import java.io.IOException

class CommitViewModel(
    val logger: Logger2,
    val nfcScanner: SessionListener,
    val nfcSessionReader: DocumentRepository,
    val onlineChecker: NetworkTransportChecker,
) : ViewModel(), CommitErrorReporter, Loggable, ProfileSource {

    override val errorData: MutableLiveData<String?> = MutableLiveData()

    override fun onCommitFailure(throwable: Throwable) {
        // Connectivity is checked first, so without an allowed transport the state is OFFLINE
        // whatever the throwable is. When online, an IOException maps to NETWORK and anything else
        // is wrapped in CommitFailure.
        val (state, message) = when {
            onlineChecker.hasAllowedTransport() -> {
                when (throwable) {
                    is IOException -> NfcState.NETWORK to "Network error found!: ${throwable.message}"
                    else -> CommitFailure(throwable) to "Session failed to commit!: ${throwable.message}"
                }
            }
            else -> NfcState.OFFLINE to "Device is currently offline!"
        }
        logger.error(getSimpleClassName(this), message, throwable)
        errorEvent.postValue(state)
    }
    override val finishedData: MutableLiveData<String?> = MutableLiveData()
    override val offlineData: MutableLiveData<Bitmap> = MutableLiveData()
    override val startedData: MutableLiveData<String?> = MutableLiveData()
    override val successData: MutableLiveData<String?> = MutableLiveData()
    val errorEvent: EventLiveData<NfcState> = EventLiveData()

    override fun onCleared() {
        // Posted before super.onCleared, so observers are sent CLEARED as the model goes away.
        errorEvent.postValue(NfcState.CLEARED)
        super.onCleared()
    }
}
