/*
 * Keeps the use cases for starting a passport image scan, reading its results and storing the
 * document image, together with feature flags, a logger, a live state holder and an active flag.
 * The constructor null-checks and stores all five dependencies and marks the model active.
 * onCleared marks it inactive and swaps in a new state holder.
 */
package uk.gov.garrivel.passport.photo.scanner;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import aj.AppLogger;

import b6.Intrinsics;

import ll.GetPassportImageScannerResults;
import ll.StartPassportImageScan;

import lm.SetDocImageScan;

import ni.FeatureFlags;

public final class PassportPhotoScannerViewModel extends ViewModel {
    /**
     * True from construction until onCleared runs.
     */
    public boolean active;

    public final GetPassportImageScannerResults getScanResults;

    public final StartPassportImageScan startImageScan;

    public final SetDocImageScan setDocImageScan;

    public final FeatureFlags featureFlags;

    public final AppLogger logger;

    public MutableLiveData state;

    public PassportPhotoScannerViewModel(StartPassportImageScan startPassportImageScan, GetPassportImageScannerResults getPassportImageScannerResults, SetDocImageScan setDocImageScan, FeatureFlags featureFlags, AppLogger logger) {
        Intrinsics.checkNotNullParameter(startPassportImageScan, "startPassportImageScan");
        Intrinsics.checkNotNullParameter(getPassportImageScannerResults, "getPassportImageScannerResults");
        Intrinsics.checkNotNullParameter(setDocImageScan, "setDocImageScan");
        Intrinsics.checkNotNullParameter(featureFlags, "featureFlags");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.startImageScan = startPassportImageScan;
        this.getScanResults = getPassportImageScannerResults;
        this.setDocImageScan = setDocImageScan;
        this.featureFlags = featureFlags;
        this.logger = logger;
        this.state = new MutableLiveData<>();
        this.active = true;
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        this.active = false;
        // Observers still attached to the previous state object receive nothing from this new one.
        this.state = new MutableLiveData<>();
        super.onCleared();
    }
}
