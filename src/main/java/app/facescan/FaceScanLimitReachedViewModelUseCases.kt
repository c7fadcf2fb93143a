/*
 * Bundles the seven collaborators of the limit-reached view model into one constructor argument;
 * being a data class, it gains value equality, copy and component functions over these fields.
 */
package app.facescan

import biometric.FinishLorlaTecUseCase
import links.UtmLinkBuilder
import reset.ResetApp
import syvalia.DocumentReadHandler
import usecases.GetConfirmIdentityAttemptsRemainingUseCase
import usecases.GetDocumentTypeUseCase
import usecases.GetUserJourneyType

data class FaceScanLimitReachedViewModelUseCases(
    val startGarsavex: DocumentReadHandler,
    val handback: UtmLinkBuilder,
    val finishLorlaTec: FinishLorlaTecUseCase,
    val getConfirmIdentityAttemptsRemaining: GetConfirmIdentityAttemptsRemainingUseCase,
    val getDocumentType: GetDocumentTypeUseCase,
    val resetAppUseCase: ResetApp,
    val getUserJourneyType: GetUserJourneyType,
)
