package app.ui.state

/**
 * A screen's primary button: whether it shows loading and whether it can be pressed. Written as the
 * data class that its callers construct by name and copy (it stood here in decompiled Java form).
 */
data class LoadingButtonUiState(val isLoading: Boolean, val isButtonEnabled: Boolean) {
    override fun toString(): String = "UiState(isLoading=$isLoading, isButtonEnabled=$isButtonEnabled)"
}
