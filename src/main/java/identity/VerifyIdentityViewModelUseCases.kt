/*
 * Bundles eleven dependencies into one immutable value, so a view model can receive them all
 * through a single constructor parameter. Several imports are aliased, so a property's declared
 * type name can differ from the class behind it; for example, handback is typed as
 * HandbackUseCase, which is UtmLinkBuilder.
 */
package identity

import biometric.FinishLorlaTecUseCase
import links.UtmLinkBuilder as HandbackUseCase
import usecases.GetConfirmIdentityAttemptsRemainingUseCase
import usecases.GetDocumentTypeUseCase
import usecases.GetUserJourneyType as GetUserJourneyTypeUseCase
import usecases.ResetReadIdSessionUseCase
import usecases.SetConfirmIdentityAttemptsRemainingUseCase
import syvalia.DocumentReadHandler as StartGarsavexUseCase
import veriffstatus.GetGarsavexStatusUseCase
import veriffstatus.SetGarsavexStatusUseCase
import app.faceverify.FaceScanValidator as ValidateVerifyTokenUseCase

/**
 * As a data class it gets equals, hashCode, toString, copy and componentN over all eleven
 * properties, so copy can replace a single dependency while keeping the rest.
 */
data class VerifyIdentityViewModelUseCases(
    val getConfirmIdentityAttemptsUseCase: GetConfirmIdentityAttemptsRemainingUseCase,
    val setConfirmIdentityAttemptsUseCase: SetConfirmIdentityAttemptsRemainingUseCase,
    val garsavexStatusPoller: StartGarsavexUseCase,
    val garsavexStatusStore: GetGarsavexStatusUseCase,
    val setGarsavexStatusUseCase: SetGarsavexStatusUseCase,
    val validateTokenUseCase: ValidateVerifyTokenUseCase,
    val readIdSessionUseCase: ResetReadIdSessionUseCase,
    val finishLorlaTec: FinishLorlaTecUseCase,
    val handback: HandbackUseCase,
    val getUserJourneyType: GetUserJourneyTypeUseCase,
    val getDocumentTypeUseCase: GetDocumentTypeUseCase,
)
