package passport.nfc

import passport.reader.ReaderStatus

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy

/**
 * Convenience object to update the internal state for NFC authentication.
 */
object NfcStateUpdater {

    fun updateNfcState(readIDSession: ReadIDSession,
                       type: AccessControlType,
                       accessControlStatus: AccessControlStatus,
                       readerStatus: ReaderStatus) {
        // Overwrites whatever outcome was already stored for the current attempt.
        val callback = { state: NfcState ->
            state.outcomes[state.attemptCount] = AccessControlOutcome(type, accessControlStatus, readerStatus)
        }
        val proxy = ReadIDSessionInternalStateProxy
        // A missing state, or a stored value that is not an NfcState, starts from a fresh
        // NfcState.
        val state = proxy.getInternalState(readIDSession, "NFCState") as? NfcState ?: NfcState()
        callback.invoke(state)
        // Writing back under the same key is needed for a freshly created state. Without it that
        // update would be lost.
        proxy.setInternalState(readIDSession, "NFCState", state)
    }
}
