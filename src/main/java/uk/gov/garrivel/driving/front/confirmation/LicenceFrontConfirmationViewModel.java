/*
 * Holds the front scan use case and six LiveData holders for front results, details, retry,
 * errors, navigation and confirmation, each created empty. Only confirmationState can be
 * reassigned: onCleared replaces it after super.onCleared(), so observers of the old holder
 * receive nothing more.
 */
package uk.gov.garrivel.driving.front.confirmation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import frontscan.GetFrontScan;

public final class LicenceFrontConfirmationViewModel extends ViewModel {

    public final GetFrontScan getFrontScan;

    public LicenceFrontConfirmationViewModel(GetFrontScan getFrontScan) {
        NullChecks.checkParameterNotNull(getFrontScan, "getFrontScan");

        this.getFrontScan = getFrontScan;
        this.frontState = new MutableLiveData();
        this.frontDetailsState = new MutableLiveData();
        this.retryState = new MutableLiveData();
        this.errorState = new MutableLiveData();
        this.navigationState = new MutableLiveData();
        this.confirmationState = new MutableLiveData();
    }

    public final MutableLiveData frontState;

    public final MutableLiveData frontDetailsState;

    public final MutableLiveData retryState;

    public final MutableLiveData errorState;

    public final MutableLiveData navigationState;

    public MutableLiveData confirmationState;

    @Override
    public final void onCleared() {
        super.onCleared();
        this.confirmationState = new MutableLiveData();
    }
}
