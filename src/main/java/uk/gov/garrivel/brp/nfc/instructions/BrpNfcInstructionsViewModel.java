package uk.gov.garrivel.brp.nfc.instructions;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import nfcinstructions.BrpNfcInstructionsCompanion;

/**
 * The view model for the brp nfc instructions fragment
 */
public final class BrpNfcInstructionsViewModel extends ViewModel {

    /**
     * Events which can be picked up by the navigation action layer to know when we need
     * to update the current users position within the app
     */
    public EventLiveData navigationEvents = new EventLiveData();
    /**
     * attempts is not reset in onCleared. Only the events object is replaced.
     */
    public int attempts;
    public static final BrpNfcInstructionsCompanion Companion = new BrpNfcInstructionsCompanion();

    @Override
    public final void onCleared() {
        super.onCleared();
        // A new events object is assigned on clear, so later emits never reach observers of the
        // old one.
        navigationEvents = new EventLiveData();
    }
}
