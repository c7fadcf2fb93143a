/*
 * As NavigationOption values, either button can be handed on wherever a navigation option is
 * expected.
 */
package app.errors

import navigation.NavigationOption

/**
 * The button the person pressed on a two-button error screen.
 */
enum class ButtonAction : NavigationOption {
    ACCEPT,
    REJECT,
}
