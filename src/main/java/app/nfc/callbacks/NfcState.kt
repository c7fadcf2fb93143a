package app.nfc.callbacks

/**
 * The state of a chip read's session commit that CommitViewModel reports to its screen.
 */
sealed class NfcState {
    /** The commit failed with a network error. */
    object NETWORK : NfcState()

    /** The device has no allowed transport. */
    object OFFLINE : NfcState()

    /** The view model is gone. */
    object CLEARED : NfcState()
}
