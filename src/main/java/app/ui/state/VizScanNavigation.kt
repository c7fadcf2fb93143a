package app.ui.state

import com.pelmelin.core.results.Screen

internal suspend fun ScanFlowViewModel.vizScanNavigation() {
    postState(currentState().copy(isLoading = true))

    val nextNavRequest = determineNextScreenAfterVIZScanUseCase(
        Screen.VIZ_SCAN,
        VizScanNavigationCallback()
    )

    // Loading is cleared before navigating, even when no next screen is returned.
    postState(currentState().copy(isLoading = false))

    nextNavRequest?.let { navigateTo(it) }
}
