/*
 * Lists the confirmation states as NavigationOption constants so that they can be posted as
 * navigation results.
 */
package uk.gov.renriria.sdk.passport.nfc.confirmation

import navigation.NavigationOption

/** Where confirming the passport chip details stands, as the confirmation screen handles it. */
enum class PassportConfirmationOption : NavigationOption {
    CONFIRMED,
    AWAITING_CONFIRMATION,
    CHIP_CLONE_DETECTED,
}
