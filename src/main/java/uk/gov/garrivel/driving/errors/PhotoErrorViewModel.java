/*
 * Holds the LiveData for a photo error screen: separate front, back, MRZ, glare and blur error
 * states, a retry state and a details state, along with the front and back scan use cases. The
 * constructor creates each holder empty, and nothing here sets a value.
 */
package uk.gov.garrivel.driving.errors;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import backscan.GetBackScan;

import frontscan.GetFrontScan;

public final class PhotoErrorViewModel extends ViewModel {

    public final GetFrontScan getFrontScan;

    public final GetBackScan getBackScan;

    public PhotoErrorViewModel(GetFrontScan getFrontScan, GetBackScan getBackScan) {
        NullChecks.checkParameterNotNull(getFrontScan, "getFrontScan");
        NullChecks.checkParameterNotNull(getBackScan, "getBackScan");

        this.getFrontScan = getFrontScan;
        this.getBackScan = getBackScan;
        this.frontErrorState = new MutableLiveData();
        this.backErrorState = new MutableLiveData();
        this.mrzErrorState = new MutableLiveData();
        this.glareErrorState = new MutableLiveData();
        this.blurErrorState = new MutableLiveData();
        this.retryState = new MutableLiveData();
        this.detailsState = new MutableLiveData();
        // A fixed bullet character, the same for every instance.
        this.bullet = "•";
    }

    public final String bullet;

    public final MutableLiveData frontErrorState;

    public final MutableLiveData backErrorState;

    public final MutableLiveData mrzErrorState;

    public final MutableLiveData glareErrorState;

    public final MutableLiveData blurErrorState;

    public final MutableLiveData retryState;

    /**
     * Not final so that onCleared can replace it; observers of the old instance receive nothing
     * more from it.
     */
    public MutableLiveData detailsState;

    @Override
    public final void onCleared() {
        super.onCleared();
        this.detailsState = new MutableLiveData();
    }
}
