package uk.gov.garrivel.brp.errors;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

/**
 * The view model for the BRP no chip error fragment
 */
public final class BrpNoChipErrorViewModel extends ViewModel {

    /**
     * Events which can be picked up by the navigation action layer to know when we need
     * to update the current users position within the app
     */
    public EventLiveData navigationEvents = new EventLiveData();

    @Override
    public final void onCleared() {
        super.onCleared();
        // A new events object is assigned on clear, so later emits never reach observers of the
        // old one.
        navigationEvents = new EventLiveData();
    }
}
