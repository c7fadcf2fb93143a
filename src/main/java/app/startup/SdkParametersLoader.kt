/*
 * Builds the SDK entry from state that earlier start-up steps left on the view model, so it has to
 * run after pendingDocument is set.
 */
package app.startup

import app.repository2.JourneyStateRepository
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.sdk.IdCheckSdkParameters

/**
 * The last start-up step: the SDK is entered with the document and biometric token the profile
 * check stored on the view model, for this session and journey.
 */
class SdkParametersLoader(private val viewModel: StartupViewModel, private val sessionId: String) {

    fun load(): SdkEntry {
        val document = viewModel.pendingDocument
        // The cast requires the writer's store to be a JourneyStateRepository, which supplies the
        // journey type. Any other store throws ClassCastException.
        val repository = viewModel.usecases.documentTypeWriter.store as JourneyStateRepository
        return SdkEntry(
            IdCheckSdkParameters(document.document, repository.journeyType, sessionId, document.zallaNia, BackendMode.V1)
        )
    }
}
