package app.readid.navigation

import android.graphics.Bitmap
import app.helpers.getVizResult
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizPageRollbackTest {

    private class DocumentFlow : Flow(), DocumentTypeFlowInterface by DocumentTypeFlow()

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
    }

    @Test
    fun goingBackFromTheBackPageKeepsTheFrontCaptureAsTheLastPage() {
        ReadIDData.setFlow(DocumentFlow().apply { setAllowedDocumentTypes(DocumentType.CNIS) })
        val repository = ReadIDDataRepository()
        val front = page(PageType.CNIS_FRONT)
        repository.setResult(VIZResult(null, null, front, page(PageType.CNIS_BACK), null, null, null, null, null))
        repository.setLastPageType(PageType.CNIS_BACK)

        VizPageRollback(repository).resetLastPage()

        assertEquals(PageType.CNIS_FRONT, repository.lastPageType)
        assertEquals(InternalDocumentType.CNIS, repository.internalDocumentType)
        assertSame(front, repository.getVizResult()!!.frontCaptureResult)
        assertNull(repository.getVizResult()!!.backCaptureResult)
    }

    private fun page(pageType: PageType) = CaptureResult(
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), CaptureMode.AUTOMATIC, pageType,
        null, null, null, null, null, null, null
    )
}
