/*
 * Defines every option the passport photo scanner can send: five fixed destinations, two fixed
 * outcomes, and an error carrying text. The objects compare by identity, while two errors with the
 * same reason are equal as data class values.
 */
package photoscanner

import navigation.NavigationOption

/**
 * The passport photo scanner's options: the other ways on that the screen names, and the capture's
 * outcomes that its view model posts.
 */
sealed class PassportOption : NavigationOption {
    object PassportChip : PassportOption()
    object QrCode : PassportOption()
    object SelfieVideo : PassportOption()
    object DrivingLicence : PassportOption()
    object NationalIdentityCard : PassportOption()

    /** The data page was captured and kept for the session. */
    object Captured : PassportOption()

    /** The capture was cancelled. */
    object Back : PassportOption()

    /** The capture failed for [reason]. */
    data class Error(val reason: String) : PassportOption()
}
