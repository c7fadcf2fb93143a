/*
 * Holds a logger, an app reset use case and a TxmaApi for the dialog shown when confirmation is
 * abandoned, along with a screen name and a state live data. All three arguments must be non-null,
 * and onCleared replaces state with a new holder.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway;

import aj.AppLogger;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import b6.Intrinsics;

import kj.TxmaApi;

import vm.ResetApp;

public final class ConfirmationAbortedDadJourneyViewModel extends ViewModel {

    public final AppLogger logger;

    public final ResetApp resetApp;

    /**
     * Fixed at construction from the class name, so renaming or moving the class changes this
     * value.
     */
    public final String screenName;

    public MutableLiveData state;

    public final TxmaApi txmaApi;

    public ConfirmationAbortedDadJourneyViewModel(AppLogger logger, ResetApp resetApp, TxmaApi txmaApi) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(resetApp, "resetApp");
        Intrinsics.checkNotNullParameter(txmaApi, "txmaApi");
        this.logger = logger;
        this.resetApp = resetApp;
        this.txmaApi = txmaApi;
        // The fully qualified class name, e.g.
        // "uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedDadJourneyViewModel".
        this.screenName = ConfirmationAbortedDadJourneyViewModel.class.getName();
        this.state = new MutableLiveData<>();
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        this.state = new MutableLiveData<>();
    }
}
