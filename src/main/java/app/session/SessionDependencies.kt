/*
 * Bundles the context, feature flags, logger and three repositories that a session uses. On a
 * successful commit it posts NfcState.Committed to the view model's errorEvent. The two
 * TokenRepository fields share a type, so swapping their constructor arguments still compiles.
 */
package app.session

import android.content.Context
import app.nfc.callbacks.CommitViewModel
import app.nfc.callbacks.NfcState
import app.session2.TokenRepository
import features.InMemoryFeatureFlags
import listener.SessionListener
import logging.Loggable
import logging.Logger2
import repository.DocumentRepository

class SessionDependencies(
    val context: Context,
    val featureFlags: InMemoryFeatureFlags,
    val logger: Logger2,
    val chippedDocNfcSession: DocumentRepository,
    val readIdSession: TokenRepository,
    val vendorSession: TokenRepository,
) : Loggable, SessionListener {
    /** The chip session is committed: the confirmation screen moves on. */
    fun onCommitSuccess(viewModel: CommitViewModel) = viewModel.errorEvent.postValue(NfcState.Committed)
}
