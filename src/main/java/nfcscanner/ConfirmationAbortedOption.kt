package nfcscanner

import app.navigation.NavigationAction

/**
 * Posted by the chip scanner's view model once the session was aborted: the screen ends the
 * activity with the aborted-journey exit state.
 */
object ConfirmationAbortedOption : NavigationAction()
