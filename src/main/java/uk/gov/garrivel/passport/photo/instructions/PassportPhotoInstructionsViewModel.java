/*
 * Holds what the passport photo instructions screen depends on: an analytics consent object, an
 * analytics logger, an app logger and an NFC checker, each required to be non-null. It also has an
 * events live data that is created empty; no method here uses any of them.
 */
package uk.gov.garrivel.passport.photo.instructions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import aj.AppLogger;

import b6.Intrinsics;

import dh.AnalyticsLogger;

import fh.AnalyticsDenied;

import qk.NfcChecker;

public final class PassportPhotoInstructionsViewModel extends ViewModel {
    /**
     * Starts false as a Java field default; nothing in this class sets it.
     */
    public boolean hasLogged;

    public final AnalyticsDenied analyticsDenied;

    public final AnalyticsLogger analyticsLogger;

    public final AppLogger logger;

    public final NfcChecker nfcChecker;

    public final MutableLiveData events;

    public PassportPhotoInstructionsViewModel(AnalyticsDenied analyticsDenied, AnalyticsLogger analyticsLogger, AppLogger logger, NfcChecker nfcChecker) {
        Intrinsics.checkNotNullParameter(analyticsDenied, "analyticsDenied");
        Intrinsics.checkNotNullParameter(analyticsLogger, "analyticsLogger");
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(nfcChecker, "nfcChecker");
        this.analyticsDenied = analyticsDenied;
        this.analyticsLogger = analyticsLogger;
        this.logger = logger;
        this.nfcChecker = nfcChecker;
        this.events = new MutableLiveData<>();
    }
}
