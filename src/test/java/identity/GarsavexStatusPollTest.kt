/*
 * Sends a document read through DocumentReadHandler into a GarsavexStatusCallback and collects
 * every answer the listener gets, results and errors alike, in one list. poll sets the document
 * type on a new journey state and reads with a TokenRepository that the test never fills. The last
 * test skips the read and calls the callback's status methods directly.
 */
package identity

import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import garsavex.ReaderAdapter
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import status.VeriffStatus
import syvalia.DocumentReadHandler
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/** The verify-identity screen's status poll: the document check's answer as a verification status. */
class GarsavexStatusPollTest {
    /**
     * Holds status results and throwables side by side, in arrival order, so single() in a test
     * also proves exactly one answer came.
     */
    private val answers = mutableListOf<Any>()
    private val listener = object : VerifyGarsavexListener {
        override fun onResult(status: VeriffStatus.StatusPollerResult) {
            answers += status
        }

        override fun onError(throwable: Throwable) {
            answers += throwable
        }
    }

    private fun poll(type: DocumentType) {
        val journey = JourneyStateRepository(QuietLogger).apply { setDocumentType(type) }
        DocumentReadHandler(ReaderAdapter(TokenRepository(QuietLogger)), journey)
            .readDocument(GarsavexStatusCallback(listener))
    }

    @Test
    fun aPassportNeedsNoVendorCheckAndIsApproved() {
        poll(DocumentType.NFC_PASSPORT)

        val answer = answers.single() as GarsavexStatusSuccess
        assertEquals(VeriffStatus.APPROVED, answer.status)
    }

    @Test
    fun aLicenceWithoutAReadIdSessionIsAnError() {
        poll(DocumentType.DRIVING_LICENCE)

        assertTrue(answers.single() is Exception)
    }

    @Test
    fun vendorAnswersMapToStatuses() {
        val callback = GarsavexStatusCallback(listener)
        callback.onStatus(GarsavexResponseStatus.AWAITING_RESULT)
        callback.onStatus(GarsavexResponseStatus.ERROR)
        // ERROR and a resubmission request both map to NEED_RETRY; only the ERROR answer is
        // checked to be a failure.
        callback.onResubmissionRequested()

        assertEquals(
            listOf(VeriffStatus.IN_PROGRESS, VeriffStatus.NEED_RETRY, VeriffStatus.NEED_RETRY),
            answers.map { (it as VeriffStatus.StatusPollerResult).status },
        )
        assertTrue(answers[1] is GarsavexStatusFailure)
    }
}
