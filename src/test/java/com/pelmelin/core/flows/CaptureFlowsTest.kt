/*
 * Checks how the shared ReadIDData store derives its per-run state from the current flow when
 * resetData is called. A reset reads the flow's allowed page or document types, or for an NFC-only
 * flow its access key and document info, and turns them into the list of internal document types.
 * A user's selection takes over only at a later reset. A reset also rolls back the session id,
 * drops stored results and rejects flows it cannot type. Results are stored one per class family
 * and found by supertype. Flows check their base URL and opaque ID as they are set. ReadIDData
 * outlives a single test, so every test clears the selection, the session and the data afterwards.
 */
package com.pelmelin.core.flows

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.utils.isClientServerSession
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.nfc.flows.NFCOnlyFlow
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaptureFlowsTest {

    /**
     * Two result classes in one hierarchy let the test store a subclass, then its superclass, and
     * see which one replacement and lookup pick.
     */
    private open class PageResult(session: ReadIDSession?) : BaseResult(session)
    private class BackPageResult(session: ReadIDSession?) : PageResult(session)

    @After
    fun clear() {
        /**
         * The selection is cleared before the reset so that the next test's reset derives its
         * types from its own flow.
         */
        ReadIDData.setSelectedInternalDocumentTypes(null)
        ReadIDData.setReadIDSession(null)
        ReadIDData.resetData(true, true)
    }

    @Test
    fun vizFlowGivesTheDocumentTypesOfItsPagesAndASelectionWinsAfterAReset() {
        val flow = VIZOnlyOnePageFlow()
        // These are three pages of two documents: the TD1 back and front both map to
        // IDENTITY_CARD_TD1, and the passport page maps to PASSPORT.
        flow.setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_BACK, PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_FRONT)
        ReadIDData.setFlow(flow)
        ReadIDData.resetData(true, true)
        assertEquals(listOf(InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.PASSPORT), ReadIDData.getInternalDocumentTypes())
        // Two document types are derived here, and the flow then reports that a document selection
        // should be shown.
        assertTrue(flow.shouldShowDocumentSelection())

        ReadIDData.setSelectedInternalDocumentTypes(listOf(InternalDocumentType.PASSPORT))
        // The selection applies only once the data is reset, and a reset that keeps the selection.
        assertEquals(InternalDocumentType.IDENTITY_CARD_TD1, ReadIDData.internalDocumentType)
        ReadIDData.resetData(false, false)
        assertEquals(listOf(InternalDocumentType.PASSPORT), ReadIDData.getInternalDocumentTypes())

        // Calling the setter with no page types throws instead of emptying the list.
        assertThrows(IllegalArgumentException::class.java) { flow.setAllowedPageTypes() }
    }

    @Test
    fun nfcOnlyFlowHandsItsKeyAndDocumentInfoToTheDataAndItsTypeComesFromTheKey() {
        // The key's document type, IDENTITY_CARD, is what the reset turns into the single internal
        // type asserted below.
        val key = ICAONFCAccessKey("SPECI2014", "650310", "240309", DocumentType.IDENTITY_CARD)
        val info = DocumentInfo("ID", "NLD", "650310", "240309")
        ReadIDData.setFlow(NFCOnlyFlow(key, info))
        ReadIDData.setNFCAccessKey(key)
        ReadIDData.resetData(true, true)
        assertSame(key, ReadIDData.getNFCAccessKey())
        assertSame(info, ReadIDData.documentInfo)
        assertEquals(listOf(InternalDocumentType.IDENTITY_CARD), ReadIDData.getInternalDocumentTypes())

        // A CAN key for a licence makes the licence the document type.
        val canFlow = NFCOnlyFlow(CANNFCAccessKey("123456", DocumentType.EU_DRIVING_LICENCE), null)
        ReadIDData.setFlow(canFlow)
        // A reset takes the flow's key, then types the document by it: the first reset already
        // sees the CAN key.
        ReadIDData.resetData(true, true)
        assertEquals(InternalDocumentType.EU_DRIVING_LICENCE, ReadIDData.internalDocumentType)
        ReadIDData.resetData(true, true)
        assertEquals(InternalDocumentType.EU_DRIVING_LICENCE, ReadIDData.internalDocumentType)
        // The CAN flow was built without document info, so the reset replaced the earlier flow's
        // info with null rather than keeping it.
        assertNull(ReadIDData.documentInfo)
    }

    @Test
    fun nfcOnlyFlowWithoutKeyAndUnknownFlowsAreRejectedOnReset() {
        ReadIDData.setFlow(NFCOnlyFlow(null, null))
        ReadIDData.setNFCAccessKey(null)
        // With no key in either the flow or the store, the reset fails with this exact message.
        val noKey = assertThrows(IllegalStateException::class.java) { ReadIDData.resetData(true, true) }
        assertEquals("NFC access key is not set!", noKey.message)

        // A bare Flow carries no page types, document types or key, so the reset cannot derive a
        // document type and throws.
        ReadIDData.setFlow(object : Flow() {})
        assertThrows(IllegalStateException::class.java) { ReadIDData.resetData(true, true) }
        // This flow is typed only by document types, and CNIS maps straight to the internal CNIS
        // type.
        ReadIDData.setFlow(DocumentFlow().apply { setAllowedDocumentTypes(DocumentType.CNIS) })
        ReadIDData.resetData(true, true)
        assertEquals(listOf(InternalDocumentType.CNIS), ReadIDData.getInternalDocumentTypes())
    }

    /**
     * Delegates the document-type members to DocumentTypeFlow, which gives a plain Flow the
     * document-type interface that the reset reads.
     */
    private class DocumentFlow : Flow(), DocumentTypeFlowInterface by DocumentTypeFlow()

    @Test
    fun everyResetRollsTheSessionBackToItsStart() {
        val session = ReadIDSession()
        val start = session.sessionId
        ReadIDData.setReadIDSession(session)
        ReadIDData.resetData(true, true)
        /**
         * Changing the id simulates an attempt, and the next reset must restore the id the session
         * was created with.
         */
        session.sessionId = "attempt"
        ReadIDData.resetData(true, true)
        assertEquals(start, session.sessionId)
    }

    @Test
    fun aResultReplacesOneOfItsOwnKindAndIsFoundByItsSupertype() {
        val session = ReadIDSession()
        val front = PageResult(session)
        val back = BackPageResult(null)
        // The subclass is stored first, so storing the superclass afterwards must evict it.
        ReadIDData.setResult(back)
        ReadIDData.setResult(front)
        // The PageResult replaced the BackPageResult, as its class matches that subclass too.
        assertSame(front, ReadIDData.getResult(PageResult::class.java))
        assertNull(ReadIDData.getResult(BackPageResult::class.java))
        // A lookup by BaseResult finds the stored PageResult, whose session is the one it was
        // built with.
        assertSame(session, ReadIDData.getResult(BaseResult::class.java)?.readIDSession)

        // This reset clears results even though its first argument is false.
        ReadIDData.resetData(false, true)
        assertNull(ReadIDData.getResult(PageResult::class.java))
    }

    @Test
    fun baseUrlMustBeHttpsAndEndsWithASlashAndTheFlowGoesToTheServerOnlyWithCredentials() {
        val flow = VIZOnlyOnePageFlow()
        // The setter appends the missing trailing slash.
        flow.baseURL = "https://localhost:8443/odata"
        assertEquals("https://localhost:8443/odata/", flow.baseURL)
        val http = assertThrows(IllegalArgumentException::class.java) { flow.baseURL = "http://localhost/" }
        assertEquals("The given base URL makes use of HTTP. Only HTTPS is allowed!", http.message)
        // A value with no scheme is refused too, and the failed sets leave the last accepted URL
        // in place.
        assertThrows(IllegalArgumentException::class.java) { flow.baseURL = "localhost" }
        assertEquals("https://localhost:8443/odata/", flow.baseURL)
        // An opaque ID of 256 characters is refused.
        assertThrows(IllegalArgumentException::class.java) { flow.opaqueID = "x".repeat(256) }

        // The base URL alone does not make a client-server session, but adding an OAuth token
        // does.
        assertFalse(flow.isClientServerSession())
        flow.oAuthToken = "token"
        assertTrue(flow.isClientServerSession())
    }
}
