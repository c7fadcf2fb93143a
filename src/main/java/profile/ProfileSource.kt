package profile

import androidx.lifecycle.LiveData
import app.nfc.callbacks.NfcState

/**
 * The commit states a chip confirmation screen observes (CommitViewModel).
 */
interface ProfileSource {
    val errorData: LiveData<NfcState>
    val finishedData: LiveData<NfcState>
    val offlineData: LiveData<NfcState>
    val startedData: LiveData<NfcState>
    val successData: LiveData<NfcState>
}
