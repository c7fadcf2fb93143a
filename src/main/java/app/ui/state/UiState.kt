/*
 * Holds screen state in read-only properties. Every field defaults to null or false, so UiState()
 * is the initial idle state.
 */
package app.ui.state

import app.model.VizCaptureData
import androidx.annotation.StringRes

data class UiState(
    @StringRes val documentPageTextId: Int? = null,
    val isLoading: Boolean = false,
    val hasValidatedVizResult: Boolean = false,
    val storedVizResult: NoChipOption? = null,
    val isCameraPermissionRequested: Boolean = false,
    val vizCaptureRequested: VizCaptureData? = null,
)
