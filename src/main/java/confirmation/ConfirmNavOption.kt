/*
 * A closed set of options. The three stateless cases are singletons, compared by identity. The
 * three journey-ending cases carry a document type, and as data classes they are equal when their
 * types are equal.
 */
package confirmation

import navigation.NavigationOption
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * What the confirm-another-way screen does next: stay, show the offline error, wait for the
 * backend, leave the SDK, or abort the desktop (DAD) or mobile (MAM) journey for a document.
 */
sealed class ConfirmNavOption : NavigationOption {
    object Stay : ConfirmNavOption()
    object OfflineError : ConfirmNavOption()
    object AwaitingConfirmation : ConfirmNavOption()
    data class ExitSdk(val documentType: DocumentType) : ConfirmNavOption()
    data class AbortDadJourney(val documentType: DocumentType) : ConfirmNavOption()
    data class AbortMamJourney(val documentType: DocumentType) : ConfirmNavOption()
}
