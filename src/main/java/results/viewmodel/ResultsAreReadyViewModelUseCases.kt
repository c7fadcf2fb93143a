/*
 * Groups the link builder and three use cases into one value with data-class equality, ready to
 * pass together.
 */
package results.viewmodel

import links.UtmLinkBuilder
import reset.ResetApp
import usecases.GetDocumentTypeUseCase
import usecases.GetUserJourneyType

data class ResultsAreReadyViewModelUseCases(
    val handback: UtmLinkBuilder,
    val getUserJourneyType: GetUserJourneyType,
    val getDocumentType: GetDocumentTypeUseCase,
    val resetApp: ResetApp
)
