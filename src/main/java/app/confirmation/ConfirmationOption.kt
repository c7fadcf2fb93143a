/*
 * Two plain choices, usable wherever a NavigationOption is expected.
 */
package app.confirmation

import navigation.NavigationOption

/**
 * What the user chose on a capture's confirmation screen.
 */
enum class ConfirmationOption : NavigationOption {
    Confirm,
    Cancel,
}
