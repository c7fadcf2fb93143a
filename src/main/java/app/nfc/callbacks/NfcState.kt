package app.nfc.callbacks

import navigation.NavigationOption

/**
 * The state of a chip read's session commit that CommitViewModel reports to its screen
 * (BrpNfcConfirmationFragment, which navigates by it).
 */
sealed class NfcState : NavigationOption {
    /** The commit failed with a network error. */
    object NETWORK : NfcState()

    /** The device has no allowed transport. */
    object OFFLINE : NfcState()

    /** The view model is gone. */
    object CLEARED : NfcState()

    /** The chip was found to be a clone. */
    object ChipCloneDetected : NfcState()

    /** The commit is under way. */
    object Committing : NfcState()

    /** The session is committed. */
    object Committed : NfcState()

    /** Nothing to do. */
    object Idle : NfcState()
}
