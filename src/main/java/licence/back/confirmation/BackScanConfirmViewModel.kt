package licence.back.confirmation

import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel
import app.dispatch2.getSimpleClassName
import app.session.ErrorHandlerAdapter
import commit.CommitErrorReporter
import kotlin.m_2
import logging.Loggable
import logging.Logger2
import logs.LogSink
import network.NetworkTransportChecker
import readid.ReadIdCompletionHandler
import readid.ReadIdScanner
import result.ReadIdCommitResult
import result.ReadIdCommitState
import result.StatusFailure
import scanner.adapter.DrivingScannerAdapter
import usecases.GetBackScan

class BackScanConfirmViewModel (
    private val getBackScan: GetBackScan,
    private val commitReadId: DrivingScannerAdapter,
    private val logger: Logger2,
    private val onlineChecker: NetworkTransportChecker,
) : ViewModel(), Loggable, CommitErrorReporter {
    val commitInProgress = V_2<Any?>(0)
    private var commitRequest = V_2<Any?>(0)
    val commitState: V_2<ReadIdCommitResult> =
        V_2<ReadIdCommitResult>(
            ReadIdCommitState.Idle,
        )

    /**
     * The failure records current connectivity, so the screen can choose the online or offline
     * error path.
     */
    override fun onError(error: Throwable) {
        (logger as LogSink).exception(getSimpleClassName(this), "ReadID failed to commit", error)
        commitState.k(StatusFailure(onlineChecker.hasAllowedTransport(), null)) }

    fun commit() {
        // When offline, the commit fails at once without touching the session. false marks the
        // failure as offline.
        if (!onlineChecker.hasAllowedTransport()) {
            commitState.k(StatusFailure(false,null));
            return;
        }
        val scanner = commitReadId.drivingScanner as ReadIdScanner
        val session = scanner.sessionHolder.session
        val scannerLogger = scanner.logger
        // With no session, commitState stays unchanged and only an error is logged.
        if (session != null) {
            (scannerLogger as LogSink).debug(
                getSimpleClassName(scanner),
                "Attempting to commit a " + session.commitStatus.name + " session"
            )
            // This relies on the declaration order of the commitStatus enum, so reordering its
            // constants changes this logic.
            val ordinal = session.commitStatus.ordinal
            if (ordinal != 0) {
                // Any status other than the first counts as already committed
                if (ordinal != 1 && ordinal != 2) {
                    // Ordinals above 2 are not expected and throw.
                    throw m_2(0)
                }
                (logger as LogSink).debug(getSimpleClassName(this), "ReadID already committed")
                commitState.k(ReadIdCommitState.Committed)
                return
            }
            // The outcome arrives later through the completion and error handlers, not through
            // this call.
            session.commit(
                ReadIdCompletionHandler(this),
                ErrorHandlerAdapter(
                    this,
                    1,
                ),
            )
            return
        }
        (scannerLogger as LogSink).error(getSimpleClassName(scanner), "Session is null!")

    }

    override fun onCleared() {
        super.onCleared()
        commitRequest = V_2<Any?>(0)
    }

}
