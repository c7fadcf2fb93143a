package uk.gov.garrivel.brp.photo.instructions;

import analytics.AnalyticsDenied;

import androidx.lifecycle.ViewModel;

import capability.NfcChecker;

import checks.NullChecks;

import events.EventLiveData;

import log.AppLogger;

import mrzinstructions.BrpMrzInstructionsCompanion;

/**
 * View model for the BrpPhotoInstructions fragment
 */
public final class BrpMrzInstructionsViewModel extends ViewModel {
    /**
     * The analytics preferences
     */
    public final AnalyticsDenied analyticsPrefs;
    public final AppLogger logger;

    /**
     * Checks whether the device has NFC
     */
    public final NfcChecker nfcChecker;

    /**
     * Events which can be picked up by the navigation action layer to know when we need
     * to update the current users position within the app
     */
    public EventLiveData navigationEvents;

    /**
     * hasSeenInstructions starts false and attempts starts at zero. Neither is reset in onCleared.
     */
    public boolean hasSeenInstructions;
    public int attempts;
    public static final BrpMrzInstructionsCompanion Companion = new BrpMrzInstructionsCompanion();

    public BrpMrzInstructionsViewModel(final AnalyticsDenied analyticsPrefs,
                                       final AppLogger logger,
                                       final NfcChecker nfcChecker) {
        super();
        // All three dependencies must be non-null. They are checked before any field is set.
        NullChecks.checkParameter(analyticsPrefs, "analyticsPrefs");
        NullChecks.checkParameter(logger, "logger");
        NullChecks.checkParameter(nfcChecker, "nfcChecker");
        this.analyticsPrefs = analyticsPrefs;
        this.logger = logger;
        this.nfcChecker = nfcChecker;
        navigationEvents = new EventLiveData();
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // A new events object is assigned on clear, so later emits never reach observers of the
        // old one.
        navigationEvents = new EventLiveData();
    }
}
