/*
 * Bundles an abort-journey use case, a handback use case and an NFC passport reader for a
 * restart-journey error view. It adds no behaviour of its own beyond null-checking each argument
 * when constructed.
 */
package uk.gov.garrivel.ui.presentation.errors;

import androidx.lifecycle.ViewModel;

import journey.AbortJourneyApiCallUseCase;
import journey.HandbackUseCase;

import reader.NfcPassportReader;

import util.Checks;

public final class RestartJourneyErrorViewModel extends ViewModel {

    public final AbortJourneyApiCallUseCase abortJourneyApiCallUseCase;
    public final HandbackUseCase handback;
    public final NfcPassportReader reader;

    public RestartJourneyErrorViewModel(AbortJourneyApiCallUseCase abortJourneyApiCallUseCase, HandbackUseCase handback, NfcPassportReader reader) {
        super();
        // All three arguments are checked before any field is assigned, in parameter order.
        Checks.checkNotNullParameter(abortJourneyApiCallUseCase, "abortJourneyApiCallUseCase");
        Checks.checkNotNullParameter(handback, "handback");
        Checks.checkNotNullParameter(reader, "reader");
        this.abortJourneyApiCallUseCase = abortJourneyApiCallUseCase;
        this.handback = handback;
        this.reader = reader;
    }
}
