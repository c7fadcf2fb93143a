/*
 * Runs the confirm step of the passport chip confirmation screen. The screen binds the LiveData
 * fields and calls cancel. cancel takes the ReadID session from the repository and posts
 * AWAITING_CONFIRMATION. It then either reports CONFIRMED at once, or commits the session and lets
 * the commit's callbacks post CONFIRMED or a failed CommitResult.
 */
package nfcerrors

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import commit.CommitErrorReporter
import commit.CommitStatus
import events.EventLiveData
import logging.Loggable
import logging.Logger2
import logging.getSimpleClassName
import navigation.NavigationOption
import network.NetworkTransportChecker
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler
import uk.gov.renriria.sdk.passport.nfc.confirmation.CommitResult
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportConfirmationOption

/**
 * View model of the passport chip confirmation screen: the screen shows the details read from the
 * chip and observes [navigationEvents]; its Confirm button ([cancel]) commits the ReadID session.
 */
class ErrorReporter(
    val repository: ErrorRecorder,
    val networkTransportChecker: NetworkTransportChecker,
    val logger: Logger2,
) : ViewModel(), Loggable, CommitErrorReporter {
    /**
     * Declared var, so a new instance can replace it; observers of the old instance then receive
     * nothing further.
     */
    var navigationEvents = EventLiveData<NavigationOption>()

    /**
     * This class never sets these display fields; they only hold what is assigned to them from
     * elsewhere.
     */
    val fullName = MutableLiveData<String>()
    val nationality = MutableLiveData<String>()
    val dateOfBirth = MutableLiveData<String>()
    val expiryDate = MutableLiveData<String>()
    val photo = MutableLiveData<Bitmap>()

    fun cancel() {
        val session = repository.resetReadIdSession.readIdSessionRepository.readIdSession
        // Without a session, no option at all is posted, not even AWAITING_CONFIRMATION.
        if (session == null) {
            logger.debug(getSimpleClassName(this), "No ReadID session to commit")
            return
        }
        // AWAITING_CONFIRMATION is always posted before any outcome, so the screen sees it first
        // on every path that has a session.
        navigationEvents.setValue(PassportConfirmationOption.AWAITING_CONFIRMATION)
        // A session that is sending or already committed is not committed again.
        if (session.getCommitStatus() != CommitStatus.UNCOMMITTED) {
            navigationEvents.setValue(PassportConfirmationOption.CONFIRMED)
            return
        }
        // On success, CONFIRMED follows AWAITING_CONFIRMATION; on failure, onCommitFailure posts a
        // CommitResult with false and the error.
        session.commit(
            CompletionHandler { navigationEvents.postValue(PassportConfirmationOption.CONFIRMED) },
            ErrorHandler { onCommitFailure(it) },
        )
    }

    /**
     * The log line leaves the error out; the throwable reaches the screen only inside the
     * CommitResult.
     */
    override fun onCommitFailure(error: Throwable) {
        logger.debug(getSimpleClassName(this), "ReadID failed to commit")
        navigationEvents.postValue(CommitResult(false, error))
    }
}
