/*
 * Commits the scanned licence session and publishes the outcome through commitState, which starts
 * at Idle. commit first checks for an allowed network transport and then reads the session from
 * the scanner behind the injected adapter. An uncommitted session is committed asynchronously,
 * with success going to a completion handler given this view model and errors going to
 * onCommitFailure. A session already committed sets Committed at once, and a missing session or no
 * transport sets a StatusFailure whose flag records whether a transport was available.
 * onCommitFailure uses postValue, which may be called from any thread, while the assignments in
 * commit use value and so must run on the main thread.
 */
package licence.back.confirmation

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.getSimpleClassName
import nl.galtatia.mrtd.util.ErrorHandler
import commit.CommitErrorReporter
import logging.Loggable
import logging.Logger2
import navigation.NavigationOption
import network.NetworkTransportChecker
import readid.ReadIdCompletionHandler
import readid.ReadIdResultFactory as ReadIdScanner
import result.ReadIdCommitResult
import result.ReadIdCommitState
import result.StatusFailure
import scanner.adapter.DrivingScannerAdapter
import usecases.GetBackScan

class BackScanConfirmViewModel (
    val getBackScan: GetBackScan,
    private val commitReadId: DrivingScannerAdapter,
    private val logger: Logger2,
    private val onlineChecker: NetworkTransportChecker,
) : ViewModel(), Loggable, CommitErrorReporter {
    @JvmField
    val commitInProgress = MutableLiveData<Bitmap?>()
    @JvmField
    var commitRequest = MutableLiveData<NavigationOption>()
    val commitState: MutableLiveData<ReadIdCommitResult> =
        MutableLiveData<ReadIdCommitResult>(
            ReadIdCommitState.Idle,
        )

    override fun onCommitFailure(error: Throwable) {
        logger.logException(getSimpleClassName(this), "ReadID failed to commit", error)
        // The transport is checked again when the failure arrives, so a network lost during the
        // commit yields an offline failure.
        commitState.postValue(StatusFailure(onlineChecker.hasAllowedTransport(), null)) }

    fun commit() {
        if (!onlineChecker.hasAllowedTransport()) {
            // This path never touches the scanner, and the false flag sends the result handler to
            // the offline screen.
            commitState.value = StatusFailure(false,null);
            return;
        }
        // The cast throws ClassCastException if the adapter holds any other DrivingScanner
        // implementation.
        val scanner = commitReadId.drivingScanner as ReadIdScanner
        val session = scanner.readIdSessionRepository.readIdSession
        val scannerLogger = scanner.logger
        // With no session, an error is logged and reported as a failure.
        if (session != null) {
            scannerLogger.debug(
                getSimpleClassName(scanner),
                "Attempting to commit a " + session.commitStatus.name + " session"
            )
            val ordinal = session.commitStatus.ordinal
            // Ordinal 0 leads to session.commit below. Ordinals 1 and 2 set Committed without
            // calling it, and any other ordinal throws NoWhenBranchMatchedException.
            if (ordinal != 0) {
                // Any status other than the first counts as already committed
                if (ordinal != 1 && ordinal != 2) {
                    throw NoWhenBranchMatchedException()
                }
                logger.debug(getSimpleClassName(this), "ReadID already committed")
                commitState.value = ReadIdCommitState.Committed
                return
            }
            // commitState stays unchanged on this path until one of the two handlers reports back.
            session.commit(
                ReadIdCompletionHandler(this),
                ErrorHandler { onCommitFailure(it) },
            )
            return
        }
        scannerLogger.error(getSimpleClassName(scanner), "Session is null!")
        commitState.value = StatusFailure(onlineChecker.hasAllowedTransport(), null)
    }

    override fun onCleared() {
        super.onCleared()
        // Observers still attached to the old instance keep it and get no values posted to the new
        // one.
        commitRequest = MutableLiveData()
    }

}
