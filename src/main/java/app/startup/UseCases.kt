package app.startup

import reset.ResetApp
import usecases.DocumentTypeWriter
import usecases.GetDocumentTypeUseCase
import usecases.GetSessionIdUseCase
import usecases.GetUserJourneyType
import versioncheck.HandoverStep
import versioncheck.VersionChecker

/**
 * The use cases of the start-up screen, bundled into one constructor argument of its view model.
 */
class UseCases(
    val versionChecker: VersionChecker,
    val getDocumentType: GetDocumentTypeUseCase,
    val stateResetter: ResetApp,
    val getSessionId: GetSessionIdUseCase,
    val documentTypeWriter: DocumentTypeWriter,
    val zallaNiaService: HandoverStep,
    val getUserJourneyType: GetUserJourneyType,
)
