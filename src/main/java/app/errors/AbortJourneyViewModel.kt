/*
 * View model with no logic of its own; it only holds the abort use case, link builder and session
 * reader for callers to use.
 */
package app.errors

import abort.AbortSessionUseCase
import androidx.lifecycle.ViewModel
import handover.WebHandoverSessionReader
import links.UtmLinkBuilder

class AbortJourneyViewModel(
    val abortJourneyApiCallUseCase: AbortSessionUseCase,
    val handback: UtmLinkBuilder,
    val reader: WebHandoverSessionReader,
) : ViewModel()
