/*
 * Keeps an NFC passport reader and an event holder for a generic error view. The reader is
 * null-checked at construction, and the event holder is replaced on clearing.
 */
package uk.gov.garrivel.ui.presentation.errors;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import reader.NfcPassportReader;

import util.Checks;

public final class GenericErrorViewModel extends ViewModel {

    public final NfcPassportReader syvaLiaSessionReader;
    public EventLiveData event;

    public GenericErrorViewModel(NfcPassportReader syvaLiaSessionReader) {
        super();
        Checks.checkNotNullParameter(syvaLiaSessionReader, "syvaLiaSessionReader");
        this.syvaLiaSessionReader = syvaLiaSessionReader;
        this.event = new EventLiveData();
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Replacing the reference means observers bound to the old instance receive nothing
        // further through this field.
        this.event = new EventLiveData();
    }
}
