/*
 * Stores a use case that resets the ReadId session, one that gets the document type, and a logger,
 * each checked to be non-null, plus a state live data for the start again dialog.
 */
package uk.gov.garrivel.ui.presentation.dialogs.startagain;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import aj.AppLogger;

import an.GetDocumentType;

import b6.Intrinsics;

import xm.ResetReadIdSession;

public final class StartAgainViewModel extends ViewModel {

    public final AppLogger logger;

    public final ResetReadIdSession resetReadIdSession;

    public final GetDocumentType getDocumentType;

    public MutableLiveData state;

    public StartAgainViewModel(ResetReadIdSession resetReadIdSession, GetDocumentType getDocumentType, AppLogger logger) {
        Intrinsics.checkNotNullParameter(resetReadIdSession, "resetReadIdSession");
        Intrinsics.checkNotNullParameter(getDocumentType, "getDocumentType");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.resetReadIdSession = resetReadIdSession;
        this.getDocumentType = getDocumentType;
        this.logger = logger;
        this.state = new MutableLiveData<>();
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        // Replaced after the superclass has finished clearing; any observer of the old holder
        // keeps that old instance.
        this.state = new MutableLiveData<>();
    }
}
