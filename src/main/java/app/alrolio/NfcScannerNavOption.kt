/*
 * The outcomes are objects with no data, so callers match them by identity, and the sealed parent
 * keeps a when over them exhaustive.
 */
package app.alrolio

import app.navigation.NavigationAction

/**
 * The chip scanner's outcomes that carry nothing: the chip was read, the network failed, or the
 * reading was left to go back.
 */
sealed class NfcScannerNavOption : NavigationAction() {
    object Success : NfcScannerNavOption()
    object NetworkError : NfcScannerNavOption()
    object Back : NfcScannerNavOption()
}
