/*
 * Holds the abort and handback use cases, injected by Hilt, which the fragment calls when an exit
 * mode is emitted.
 */
package uk.gov.garrivel.utils.errors

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import usecase.AbortJourneyApiCallUseCase
import usecase.HandbackUseCase

@HiltViewModel
internal class RestartJourneyErrorViewModel @Inject constructor(
        val abortJourneyApiCallUseCase: AbortJourneyApiCallUseCase,
        val handback: HandbackUseCase
) : ViewModel()
