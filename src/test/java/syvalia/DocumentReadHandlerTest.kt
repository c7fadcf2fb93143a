package syvalia

import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import garsavex.ReaderAdapter
import identity.GarsavexCallback
import identity.GarsavexResponseStatus
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentReadHandlerTest {
    private val heard = mutableListOf<Any?>()
    private val callback = object : GarsavexCallback {
        override fun onStatus(status: GarsavexResponseStatus?) { heard += status }
        override fun onResubmissionRequested() { heard += "resubmit" }
        override fun onError(e: Throwable?) { heard += e?.message }
    }

    private fun read(type: DocumentType) {
        val session = JourneyStateRepository(QuietLogger).apply { setDocumentType(type) }
        DocumentReadHandler(ReaderAdapter(TokenRepository(QuietLogger)), session).readDocument(callback)
    }

    @Test
    fun aLicenceNeedsTheReadIdSessionWhileOtherDocumentsCompleteAtOnce() {
        read(DocumentType.DRIVING_LICENCE)
        read(DocumentType.NFC_PASSPORT)
        assertEquals(listOf<Any?>("ReadID session is null", GarsavexResponseStatus.COMPLETE), heard)
    }
}
