/*
 * A Hilt-injected ViewModel that keeps a ResetApp, a Reviewer and a TxmaApi for callers, and
 * exposes dadState as an event LiveData that is replaced when the model is cleared.
 */
package uk.gov.garrivel.offboarding.result.dad;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import events.EventLiveData;

import txma.TxmaApi;

import review.Reviewer;

import documenttype.GetDocumentType;

import reset.ResetApp;

@HiltViewModel
public final class ResultsAreReadyDadViewModel extends ViewModel {
    public final ResetApp resetApp;
    public final Reviewer reviewer;
    public final TxmaApi txmaApi;
    @org.jetbrains.annotations.NotNull()
    public EventLiveData dadState;
    
    /**
     * Called when the ViewModel is no longer used and about to be cleared.
     */
    @java.lang.Override()
    public final void onCleared() {
        super.onCleared();
        // Runs after super.onCleared(); observers still holding the old dadState stay on that
        // object and see no later updates.
        dadState = new EventLiveData();
    }
    
    @Inject
    public ResultsAreReadyDadViewModel(@org.jetbrains.annotations.NotNull()
    GetDocumentType getDocumentTypeUseCase, @org.jetbrains.annotations.NotNull()
    ResetApp resetApp, @org.jetbrains.annotations.NotNull()
    Reviewer reviewer, @org.jetbrains.annotations.NotNull()
    TxmaApi txmaApi) {
        super();
        this.resetApp = resetApp;
        this.reviewer = reviewer;
        this.txmaApi = txmaApi;
        this.dadState = new EventLiveData();
    }
}
