/*
 * Handles the end of ReadID sessions through CompletionHandler callbacks. ReadIdCompletionHandler
 * maps the session's chip clone detection result to a ValidationResult. When that result is FAILED
 * and more than one attempt remains, it lowers the count in the error reporter's state, clears the
 * stored session and reports RETRY. Otherwise it logs and reports SUCCESS.
 * DeviceNfcLocationCompletionHandler passes the session, its context and its callback straight on
 * to NFCInfoProvider.
 */
package nfc.session

import android.content.Context
import com.pelmelin.nfc.utils.NFCInfoProvider
import dispatch2.getSimpleClassName
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession
import readidflow.ErrorReporter
import readidflow.ReadIdResult
import resultpage.ValidationResult

class ReadIdCompletionHandler(
    private val readIDSessionHelper: ReadIdSessionHelper,
    val testResultCallback: ErrorReporter
) : CompletionHandler {
    override fun requestSucceeded(session: ReadIDSession?) {
        // A null session or any missing nested value passes null to valueOfOrNotAvailable.
        var result = ValidationResult.valueOfOrNotAvailable(
            session?.consolidatedIdentityData?.chipCloneDetection?.value?.name
        )
        // A failed chip clone check is retried while attempts remain
        if ((result === ValidationResult.FAILED) && (testResultCallback.state.chipCloneDocument.repository.state > 1)) {
            // Decrements the chip-clone count. Because the guard requires
            // more than 1, the result is at least 1; for example, 3 becomes 2.
            val currentAttemptsRemaining: Int =
                testResultCallback.state.chipCloneDocument.repository.state - 1
            testResultCallback.state.chipCloneDocument.repository.state = currentAttemptsRemaining
            testResultCallback.state.attemptsDocument.repository.logger.debug(
                testResultCallback.state.attemptsDocument.repository.getSimpleClassName(),
                "Updated Chip clone attempts remaining: $currentAttemptsRemaining"
            )
            // The stored session is cleared before RETRY is reported.
            this.testResultCallback.state.tokens.repository.setReadIdSession(null)
            this.testResultCallback.stateHolder.update(ReadIdResult.RETRY)
            return
        }
        // Reached for every result other than FAILED, and also for FAILED once the remaining count
        // is 1 or less.
        this.testResultCallback.logger
            .info(this.testResultCallback.getSimpleClassName(), "ReadID committed successfully")
        this.testResultCallback.stateHolder.update(ReadIdResult.SUCCESS)
    }
}

class DeviceNfcLocationCompletionHandler(
    private val context: Context,
    private val callback: NFCInfoProvider.DeviceNFCLocationResultCallback
) : CompletionHandler {
    override fun requestSucceeded(session: ReadIDSession?) {
        NFCInfoProvider.n(context, callback, session)
    }
}
