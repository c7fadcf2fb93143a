/*
 * Runs one of two actions for the sync session fragment, picked by the type code given at
 * construction. Type 0 builds an SdkEntry on the IO dispatcher and sends it to the startup view
 * model's navigation events. Any other code asks that view model to request a permission, with a
 * rationale made from two strings. Both actions read the session id from the SDK view model's
 * journey state.
 */
package app.startup

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.sdk.IdCheckSdkParameters

class SyncSessionAction(private val syncSessionFragment: SyncSessionFragment, private val type: Int) : Function0<Unit> {

    override fun invoke() {
        when (type) {
            // Builds the SDK parameters off the main thread and publishes them as an SdkEntry event
            0 -> {
                val fragment = syncSessionFragment
                val navigationViewModel: StartupViewModel = fragment.navigationViewModel
                // This is read on the calling thread before the coroutine starts, so the event
                // carries the session id as it was at invocation.
                val sessionId = fragment.sdkViewModel.value.journeyStateRepository.journeyState.sessionId
                navigationViewModel.viewModelScope.launch(Dispatchers.Main) {
                    // The pending flag is cleared on the main dispatcher before the IO work
                    // begins.
                    navigationViewModel.pending = false
                    // The value the IO block returns is the event itself, and it is sent back on
                    // the main dispatcher.
                    navigationViewModel.navigationEvents.send(withContext(Dispatchers.IO) {
                        val zallaNiaResult = navigationViewModel.zallaNiaResult
                        val journeyType = navigationViewModel.repositories.journeyStateRepository.journeyState.journeyType
                        // The backend mode is fixed to V1, and both the document and zallaNia come
                        // from the same zallaNiaResult.
                        SdkEntry(IdCheckSdkParameters(document = zallaNiaResult.document, journeyType = journeyType, sessionId = sessionId, zallaNia = zallaNiaResult.zallaNia, backendMode = BackendMode.V1))
                    })
                }
            }
            else -> {
                val fragment = syncSessionFragment
                val navigationViewModel = fragment.navigationViewModel
                // The two strings are joined with no separator between them.
                val text: String = fragment.requireContext().getString(R.string.PermissionForFaceVerificationScreen_firstTitlePhoneShortDriver) + fragment.requireContext().getString(R.string.PermissionForFaceVerificationScreen_secondParagraphPhone)

                navigationViewModel.requestPermission(text = text, permissionConditions = fragment.permissionConditions, sessionId = fragment.sdkViewModel.value.journeyStateRepository.journeyState.sessionId)
            }
        }
    }
}
