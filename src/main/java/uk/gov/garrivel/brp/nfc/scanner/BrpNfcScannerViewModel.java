package uk.gov.garrivel.brp.nfc.scanner;

import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import events.EventLiveData;

import log.AppLogger;

import scanner.NfcScanner;

/**
 * The view model for the BRP nfc scanner fragment
 */
public final class BrpNfcScannerViewModel extends ViewModel {

    /**
     * The logger used by this view model
     */
    public final AppLogger logger;

    /**
     * The scanner instance
     */
    public final NfcScanner scanner;

    /**
     * Events which can be picked up by the navigation action layer to know when we need
     * to update the current users position within the app
     */
    public EventLiveData navigationEvents;

    /**
     * Are we ready to perform a scan
     */
    public boolean ready;

    public BrpNfcScannerViewModel(final AppLogger logger,
                                  final NfcScanner scanner) {
        super();
        // Both dependencies must be non-null. They are checked before any field is set.
        NullChecks.checkParameter(logger, "logger");
        NullChecks.checkParameter(scanner, "scanner");
        this.logger = logger;
        this.scanner = scanner;
        navigationEvents = new EventLiveData();
        // The view model starts ready, so the first scan needs no extra setup.
        ready = true;
    }

    @Override
    public final void onCleared() {
        // Clearing restores the state the constructor sets: new events and ready set back to true,
        // before the superclass clears.
        navigationEvents = new EventLiveData();
        ready = true;
        super.onCleared();
    }
}
