package app.ui.state

import com.pelmelin.core.results.Screen

internal suspend fun ScanFlowViewModel.vizScanNavigation() {
    postState(currentState().copy(isLoading = true))

    // A commit error's dialog only informs; the person stays on this screen.
    val nextNavRequest = determineNextScreenAfterVIZScanUseCase.resolveNavigation(Screen.VIZ_SCAN) {}

    // Loading is cleared before navigating, even when no next screen is returned.
    postState(currentState().copy(isLoading = false))

    nextNavRequest?.let { navigateTo(it) }
}
