/*
 * Commits the current ReadID scan session and reports the outcome through readIdState, which
 * starts at CommitStatus.INITIAL. commitSession first checks connectivity and then reads the
 * session from the repository behind commitReadId. Depending on the session's status it commits
 * the session, treats it as already committed, or reports a CommitError. onSuccess and onFailure
 * are the ResultCallback ends of that commit. Every CommitError records whether the device was
 * online.
 */
package uk.gov.garrivel.driving.back.confirmation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import backscan.GetBackScan;

import callback.ResultCallback;

import commitstate.CommitError;
import commitstate.CommitStatus;

import connectivity.OnlineChecker;

import logging.AppLogger;

import readid.FailureListener;
import readid.ReadIdRepository;
import readid.SuccessListener;

import readidsession.ReadIdScanSession;

import readidstore.ReadIdStore;

import usecases.CommitReadId;

public final class LicenceBackConfirmationViewModel extends ViewModel implements ResultCallback {

    public final GetBackScan getBackScan;

    public final CommitReadId commitReadId;

    public final AppLogger logger;

    public final OnlineChecker onlineChecker;

    public LicenceBackConfirmationViewModel(GetBackScan getBackScan, CommitReadId commitReadId, AppLogger logger, OnlineChecker onlineChecker) {
        NullChecks.checkParameterNotNull(getBackScan, "getBackScan");
        NullChecks.checkParameterNotNull(commitReadId, "commitReadId");
        NullChecks.checkParameterNotNull(logger, "logger");
        NullChecks.checkParameterNotNull(onlineChecker, "onlineChecker");

        this.getBackScan = getBackScan;
        this.commitReadId = commitReadId;
        this.logger = logger;
        this.onlineChecker = onlineChecker;
        this.commitState = new MutableLiveData();
        this.confirmationState = new MutableLiveData();
        this.readIdState = new MutableLiveData(CommitStatus.INITIAL);
    }

    public final MutableLiveData commitState;

    /**
     * Not final, so onCleared can swap in a new instance; observers of the old one get no further
     * values through it.
     */
    public MutableLiveData confirmationState;

    public final MutableLiveData readIdState;

    @Override
    public final void onSuccess(Object result) {
        this.logger.debug("LicenceBackConfirmationViewModel", "ReadID committed successfully");
        // A successful commit and an already committed session both end in the same COMMITTED
        // value.
        readIdState.j(CommitStatus.COMMITTED);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        NullChecks.checkParameterNotNull(throwable, "throwable");
        this.logger.error("LicenceBackConfirmationViewModel", "ReadID failed to commit", throwable);
        // isOnline is read again here, so the error records connectivity when the commit failed,
        // not when it started.
        readIdState.j(new CommitError(onlineChecker.isOnline(), null));
    }

    public final void commitSession() {
        // When offline, a CommitError with false is reported at once and neither the repository
        // nor the session is touched.
        if (!onlineChecker.isOnline()) {
            this.readIdState.j(new CommitError(false, null));
        } else {
            ReadIdRepository repository = (ReadIdRepository) commitReadId.repository;
            ReadIdScanSession session = ((ReadIdStore) repository.sessionStore).session;
            AppLogger repositoryLogger = repository.logger;
            // A null session is logged and reported as a CommitError.
            if (session != null) {
                String simpleName = ReadIdRepository.class.getSimpleName();
                String message = "Attempting to commit a " + session.getStatus().name() + " session";
                repositoryLogger.debug(simpleName, message);
                // Ordinal 0 is committed now; ordinals 1 and 2 count as already committed; any
                // other ordinal falls through and leaves readIdState unchanged.
                int ordinal = session.getStatus().ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        markAlreadyCommitted();
                    }
                } else {
                    // Both listeners receive this view model, which implements ResultCallback.
                    session.commit(new SuccessListener(this), new FailureListener(this, 0));
                }
            } else {
                String simpleName = ReadIdRepository.class.getSimpleName();
                repositoryLogger.error(simpleName, "Session is null!");
                // Takes a fresh isOnline reading even though the earlier check passed.
                this.readIdState.j(new CommitError(onlineChecker.isOnline(), null));
            }
        }
    }

    public final void markAlreadyCommitted() {
        this.logger.debug("LicenceBackConfirmationViewModel", "ReadID already committed");
        readIdState.j(CommitStatus.COMMITTED);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        this.confirmationState = new MutableLiveData();
    }
}
