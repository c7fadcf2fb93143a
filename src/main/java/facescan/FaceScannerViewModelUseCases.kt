/*
 * Groups the nine use cases of the face scan into one constructor value, so FaceScannerViewModel
 * and LaunchFaceScanAction reach each one through the view model's useCases property.
 */
package facescan

import jallelor.FinishJalleLorActivityUseCase
import usecases.GetDocumentTypeUseCase
import app.facescan2.FaceScanRunner
import jallelor.RegisterListenerUseCase
import sessionusecases.ResetJallelorTokenUseCase
import usecases.ProgressCallback
import jallelor.UnregisterListenerUseCase
import app.faceverify.FaceScanValidator
import biometric.FinishLorlaTecUseCase

/**
 * Being a data class, two bundles are equal only when all nine use cases are equal, and copy() can
 * swap out one of them.
 */
data class FaceScannerViewModelUseCases (
        val finishJalleLorActivity: FinishJalleLorActivityUseCase,
        val getDocumentType: GetDocumentTypeUseCase,
        val launchFaceScan: FaceScanRunner,
        val registerListener: RegisterListenerUseCase,
        val resetJallelorToken: ResetJallelorTokenUseCase,
        val setFaceScanAttemptsRemaining: ProgressCallback,
        val unregisterListener: UnregisterListenerUseCase,
        val validateVerifyToken: FaceScanValidator,
        val finishLorlaTec: FinishLorlaTecUseCase,
)
