/*
 * Publishes a chosen journey option through a navigation event holder. navigate sets the event,
 * and reset, which also runs on clearing, swaps the holder for a new one.
 */
package uk.gov.garrivel.ui.presentation.instructions;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import navigation.JourneyOption;

import util.Checks;

public final class InstructionsButtonViewModel extends ViewModel {

    public EventLiveData navigationEvent = new EventLiveData();

    public final void reset() {
        this.navigationEvent = new EventLiveData();
    }

    public final void navigate(JourneyOption navOption) {
        // A null option is rejected before it can reach the event holder.
        Checks.checkNotNullParameter(navOption, "navOption");
        this.navigationEvent.setEvent(navOption);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        reset();
    }
}
