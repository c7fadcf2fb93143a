/*
 * Keeps the app-store use case and an update event pair for an update-required view, exposing one
 * event object under two fields.
 */
package uk.gov.garrivel.utils.update;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s0_2;

import util.Checks;

import appstore.SendToAppStoreUseCase;

public final class UpdateRequiredViewModel extends ViewModel {

    public final SendToAppStoreUseCase sendToAppStoreUseCase;
    public final s0_2 updateEvent;
    public s0_2 mutableUpdateEvent;

    public UpdateRequiredViewModel(SendToAppStoreUseCase sendToAppStoreUseCase) {
        super();
        Checks.checkNotNullParameter(sendToAppStoreUseCase, "sendToAppStoreUseCase");
        this.sendToAppStoreUseCase = sendToAppStoreUseCase;
        this.mutableUpdateEvent = new s0_2();
        // Both fields share one instance here. If mutableUpdateEvent is later reassigned,
        // updateEvent still refers to the original.
        this.updateEvent = this.mutableUpdateEvent;
    }
}
