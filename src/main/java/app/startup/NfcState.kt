/*
 * Every state is a singleton object with no data, so two states are equal only when they are the
 * same object.
 */
package app.startup

import navigation.NavigationOption

/** The session screen's own steps, as SyncSessionPresenter routes them. */
sealed class NfcState : NavigationOption {
    object None : NfcState()
    object ConfirmNav : NfcState()
    object Navigate : NfcState()
    object NetworkError : NfcState()
    object OfflineError : NfcState()
    object Retry : NfcState()
    object Back : NfcState()
    object TooManyBack : NfcState()
}
