package app.errors

/**
 * The button the person pressed on a two-button error screen.
 */
enum class ButtonAction {
    ACCEPT,
    REJECT,
}
