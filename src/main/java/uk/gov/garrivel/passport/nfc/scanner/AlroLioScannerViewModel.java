/*
 * Stores what an NFC passport scan depends on (a scan session, feature flags, a logger and a
 * reader), none of which this class itself calls. It also keeps a ready flag and two live data
 * fields that start out as one shared instance until onCleared swaps out pendingState.
 */
package uk.gov.garrivel.passport.nfc.scanner;

import aj.AppLogger;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import b6.Intrinsics;

import fm.NfcPassportReader;

import ni.FeatureFlags;

import uk.NfcScanSession;

public final class AlroLioScannerViewModel extends ViewModel {
    public boolean isReady;

    public final NfcPassportReader reader;

    public final NfcScanSession scanSession;

    public final FeatureFlags featureFlags;

    public final AppLogger logger;

    public MutableLiveData pendingState = new MutableLiveData<>();

    // Keeps the first instance even after pendingState is replaced in onCleared
    public final MutableLiveData state = this.pendingState;

    public AlroLioScannerViewModel(NfcScanSession scanSession, FeatureFlags featureFlags, AppLogger logger, NfcPassportReader reader) {
        Intrinsics.checkNotNullParameter(featureFlags, "featureFlags");
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Unlike the other three arguments, scanSession is stored without a null check.
        this.scanSession = scanSession;
        this.featureFlags = featureFlags;
        this.logger = logger;
        this.reader = reader;
        this.isReady = true;
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        this.isReady = true;
        // From here on state and pendingState are different objects, and anything observing state
        // still sees the original.
        this.pendingState = new MutableLiveData<>();
        super.onCleared();
    }
}
