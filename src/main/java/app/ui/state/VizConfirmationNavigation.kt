/*
 * Shows loading while resolving where to go from the VIZ confirmation screen, then navigates
 * there.
 */
package app.ui.state

import com.pelmelin.core.results.Screen

class VizConfirmationNavigation(private val viewModel: VizConfirmationController) {

    suspend fun confirm() {
        viewModel.loadingState.value = LoadingUiState(true)
        val navigationRequest = viewModel.navigationUseCase.resolveNavigation(Screen.VIZ_CONFIRMATION) {
            viewModel.getCameraRollback()
        }
        viewModel.loadingState.value = LoadingUiState(false)
        // A null request returns without navigating, after loading is already cleared.
        viewModel.navigateTo(navigationRequest ?: return)
    }
}
