package ui.snackbar

/**
 * Holds the callback to invoke once the message is shown.
 */
internal class ShownCallbackHolder(val onShownCallback: () -> Unit)
