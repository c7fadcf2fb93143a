/*
 * Sealed with one object, so a when over it needs only NoNfc.
 */
package instructions

import navigation.NavigationOption

/**
 * Posted when the device has no NFC reader, so a passport's chip can't be read.
 */
sealed class NoNfcNavigation : NavigationOption {
    object NoNfc : NoNfcNavigation()
}
