/*
 * Fetches the scan session while the loading flag is set. It tells the session repository whether
 * neither a VIZ result nor a stored session exists yet. A null session cancels the flow as
 * expired. A found session may receive the Vulkan setting and then triggers the camera-permission
 * request. Any exception opens a session-retrieve error, and loading is cleared afterwards.
 */
package app.ui.state

import app.helpers.getVizResult
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy

internal suspend fun ScanFlowViewModel.retrieveSessionForScan() {
    postState(currentState().copy(isLoading = true))

    try {
        val isDataEmpty = getVizResult(readIDDataRepository = readIDDataRepository) == null &&
                readIDDataRepository.flow?.readIDSession == null

        val session = sessionRepository.retrieveSession(isDataEmpty)

        if (session == null) {
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED))
        } else {
            // When useVulkan returns null, the session's internal state is left untouched.
            readIDDataRepository.useVulkan()?.let {
                ReadIDSessionInternalStateProxy.setInternalState(
                    session,
                    "FeatureUseVulkan",
                    it
                )
            }
            postState(currentState().copy(isCameraPermissionRequested = true))
        }
    } catch (e: Exception) {
        // The error dialog only informs; the person stays on this screen.
        navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, e, {}))
    }

    // This runs after both branches and after the catch, so the spinner is cleared once navigation
    // has been requested.
    postState(currentState().copy(isLoading = false))
}
