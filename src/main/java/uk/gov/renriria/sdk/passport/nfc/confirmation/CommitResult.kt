package uk.gov.renriria.sdk.passport.nfc.confirmation

import navigation.NavigationOption

/**
 * The chip session's commit failed: [success] picks the information-not-submitted screen, else the
 * generic error screen shows [error]'s message.
 */
data class CommitResult(val success: Boolean, val error: Throwable) : NavigationOption
