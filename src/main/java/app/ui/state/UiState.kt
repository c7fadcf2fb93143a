package app.ui.state

import A.e_2
import androidx.annotation.StringRes

/**
 * Every field has a default, so UiState() is a valid initial state.
 */
internal data class UiState(
    @StringRes val documentPageTextId: Int? = null,
    val isLoading: Boolean = false,
    val hasValidatedVizResult: Boolean = false,
    val storedVizResult: NoChipOption? = null,
    val isCameraPermissionRequested: Boolean = false,
    val vizCaptureRequested: e_2? = null,
)
