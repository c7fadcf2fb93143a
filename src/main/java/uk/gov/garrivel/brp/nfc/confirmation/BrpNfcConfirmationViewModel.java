package uk.gov.garrivel.brp.nfc.confirmation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.s0_2;

import checks.NullChecks;

import chipclone.ChipCloneScannerStatus;

import commit.ChipCloneStatusSwitchMap;
import commit.CommitFailure;
import commit.CommitResult;
import commit.CommitStatus;

import events.EventLiveData;

import java.io.IOException;

import log.AppLogger;

import network.OnlineChecker;

import reader.NfcSessionReader;

import scan.ScanCallback;

import scanner.NfcScanner;

import session.SessionCommitCallback;

import tuples.StringPair;

/**
 * The view model for the brp nfc confirmation fragment
 */
public final class BrpNfcConfirmationViewModel extends ViewModel implements ScanCallback,
        SessionCommitCallback {

    /**
     * The logger used by this view model
     */
    public final AppLogger logger;

    /**
     * The nfc scanner
     */
    public final NfcScanner nfcScanner;

    /**
     * The nfc session reader
     */
    public final NfcSessionReader nfcSessionReader;

    /**
     * The class which determines if we are currently online or not
     */
    public final OnlineChecker onlineChecker;

    /**
     * The status LiveData source
     */
    public final s0_2 statusSource;

    /**
     * The status LiveData exposed to the UI
     */
    public final s0_2 statusLiveData;

    /**
     * The result LiveData source
     */
    public final s0_2 resultSource;

    /**
     * The result LiveData exposed to the UI
     */
    public final s0_2 resultLiveData;

    /**
     * The error LiveData source
     */
    public final s0_2 errorSource;

    /**
     * The error LiveData exposed to the UI
     */
    public final s0_2 errorLiveData;

    /**
     * The success LiveData source
     */
    public final s0_2 successSource;

    /**
     * The success LiveData exposed to the UI
     */
    public final s0_2 successLiveData;

    /**
     * The result events source
     */
    public final EventLiveData resultEvents;

    /**
     * The completion LiveData source
     */
    public final s0_2 completionSource;

    /**
     * The completion LiveData for the UI
     */
    public final s0_2 completionLiveData;

    /**
     * The result events exposed to the UI
     */
    public final EventLiveData resultEventsView;

    /**
     * @param logger The logger to report to
     * @param nfcScanner The nfc scanner
     * @param nfcSessionReader The nfc session reader
     * @param onlineChecker Are we currently online or not?
     */
    public BrpNfcConfirmationViewModel(final AppLogger logger,
                                       final NfcScanner nfcScanner,
                                       final NfcSessionReader nfcSessionReader,
                                       final OnlineChecker onlineChecker) {
        super();
        // Every dependency is null-checked first, so a missing one fails before any field or
        // LiveData is created.
        NullChecks.checkParameter(logger, "logger");
        NullChecks.checkParameter(nfcScanner, "nfcScanner");
        NullChecks.checkParameter(nfcSessionReader, "nfcSessionReader");
        NullChecks.checkParameter(onlineChecker, "onlineChecker");
        this.logger = logger;
        this.nfcScanner = nfcScanner;
        this.nfcSessionReader = nfcSessionReader;
        this.onlineChecker = onlineChecker;
        statusSource = new s0_2();
        resultSource = new s0_2();
        errorSource = new s0_2();
        successSource = new s0_2();
        resultEvents = new EventLiveData();
        completionSource = new s0_2();
        // Each exposed LiveData is the same object as its source, so values posted to a source
        // reach the UI directly.
        statusLiveData = statusSource;
        resultLiveData = resultSource;
        errorLiveData = errorSource;
        successLiveData = successSource;
        completionLiveData = completionSource;
        resultEventsView = resultEvents;
    }

    @Override
    public final s0_2 getError() {
        return errorLiveData;
    }

    @Override
    public final s0_2 getStatus() {
        return statusLiveData;
    }

    @Override
    public final void onStatusUpdate(final Object message) {
        // The cast is unchecked, so any message that is not a ChipCloneScannerStatus throws
        // ClassCastException here.
        ChipCloneScannerStatus newStatus = (ChipCloneScannerStatus) message;
        CommitStatus convertedStatus;
        // Only the status that maps to case 1 is flagged as a chip clone. Every other status
        // counts as COMPLETED.
        switch (ChipCloneStatusSwitchMap.$SwitchMap$chipclone$ChipCloneScannerStatus[newStatus.ordinal()]) {
            case 1: convertedStatus = CommitStatus.CHIP_CLONE_FLAGGED; break;
            default: convertedStatus = CommitStatus.COMPLETED; break;
        }
        logger.debug(
                "BrpNfcConfirmationViewModel",
                "Converted ChipClone status '" + newStatus + "' to '" + convertedStatus + "'"
                );
        // The converted status goes out on resultEvents, which the UI observes through
        // resultEventsView.
        resultEvents.emit(convertedStatus);
    }

    @Override
    public final void onFailure(final Throwable throwable) {
        NullChecks.checkParameter(throwable, "throwable");
        StringPair statusAndMessage;
        // Offline is checked first, so an IOException raised while offline is reported as OFFLINE,
        // not NETWORK_ERROR. Any other throwable is wrapped in a CommitFailure.
        if (!onlineChecker.isOnline()) statusAndMessage = new StringPair(CommitStatus.OFFLINE, "Device is currently offline!");
        else if (throwable instanceof IOException) statusAndMessage = new StringPair(CommitStatus.NETWORK_ERROR, "Network error found!: " + throwable.getMessage());
        else statusAndMessage = new StringPair(new CommitFailure(throwable), "Session failed to commit!: " + throwable.getMessage());
        // first holds the result sent to the UI and second holds the log text. The throwable is
        // logged in every branch.
        final CommitResult status = (CommitResult) statusAndMessage.first;
        final String message = (String) statusAndMessage.second;
        logger.error("BrpNfcConfirmationViewModel", message, throwable);
        resultEvents.emit(status);
    }

    @Override
    public final n0_2 getCompletion() {
        return completionLiveData;
    }

    @Override
    public final s0_2 getResult() {
        return resultLiveData;
    }

    @Override
    public final s0_2 getSuccess() {
        return successLiveData;
    }

    /**
     * If we found that the session had been committed already, we make sure to report
     * this back to the logger
     */
    public final void reportAlreadyCommitted() {
        // An already committed session emits COMPLETED, the same result as a scan that was not
        // flagged.
        final CommitStatus status = CommitStatus.COMPLETED;
        logger.debug("BrpNfcConfirmationViewModel", "Session had already been committed");
        resultEvents.emit(status);
    }

    @Override
    public final void onCleared() {
        // CLEARED is emitted before the superclass clears, so observers are told this view model
        // is ending.
        final CommitStatus status = CommitStatus.CLEARED;
        resultEvents.emit(status);
        super.onCleared();
    }
}
