/*
 * NfcState that carries the throwable behind a failed session commit.
 */
package app.nfc.callbacks

data class CommitFailure(val throwable: Throwable) : NfcState()
