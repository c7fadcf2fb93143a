package facescan

import iproovsession.FinishJalleLorActivityUseCase
import document.GetDocumentTypeUseCase
import app.facescan2.FaceScanRunner
import iproovsession.RegisterListenerUseCase
import token.ResetIproovTokenUseCase
import document.ProgressCallback
import iproovsession.UnregisterListenerUseCase
import app.faceverify.FaceScanValidator
import biometric.FinishLorlaTecUseCase

/**
 * setFaceScanAttemptsRemaining also serves as the success callback of the view model's face scan
 * result holder.
 */
data class FaceScannerViewModelUseCases (
        val finishJalleLorActivity: FinishJalleLorActivityUseCase,
        val getDocumentType: GetDocumentTypeUseCase,
        val launchFaceScan: FaceScanRunner,
        val registerListener: RegisterListenerUseCase,
        val resetJallelorToken: ResetIproovTokenUseCase,
        val setFaceScanAttemptsRemaining: ProgressCallback,
        val unregisterListener: UnregisterListenerUseCase,
        val validateVerifyToken: FaceScanValidator,
        val finishLorlaTec: FinishLorlaTecUseCase,
)
