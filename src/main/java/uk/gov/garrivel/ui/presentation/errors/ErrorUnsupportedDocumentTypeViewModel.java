/*
 * Holds one event holder for the unsupported-document error view and swaps in a new instance when
 * the view model is cleared.
 */
package uk.gov.garrivel.ui.presentation.errors;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

public final class ErrorUnsupportedDocumentTypeViewModel extends ViewModel {

    public EventLiveData event = new EventLiveData();

    @Override
    public final void onCleared() {
        super.onCleared();
        event = new EventLiveData();
    }
}
