package app.ui.state

import com.pelmelin.core.results.Screen

class VizConfirmationNavigation(private val viewModel: ConsentScreenController) {

    /**
     * Loading is cleared before navigating; a null request leaves the user on this screen with
     * loading off.
     */
    suspend fun confirm() {
        viewModel.loadingState.value = LoadingState(true)
        val navigationRequest = viewModel.navigationUseCase.getNavigationRequest(Screen.VIZ_CONFIRMATION) { cameraType ->
            viewModel.getCameraRollback(cameraType)
        }
        viewModel.loadingState.value = LoadingState(false)
        viewModel.navigateTo(navigationRequest ?: return)
    }
}
