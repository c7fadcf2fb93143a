/*
 * Checks that DocumentPreviewViewModel reads the captured page from ScanRepository through
 * GetScanResultUseCase each time initialise runs. Before a capture the bitmap stays null. After
 * one, the very same bitmap instance is published.
 */
package documentpreview

import android.graphics.Bitmap
import network.abort.QuietLogger
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scan.ScanImpl
import scan2.ScanRepository
import sessionusecases.GetScanResultUseCase
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture

/** The photo confirmation screen shows the page the scanner captured, and nothing before a capture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentPreviewViewModelTest {
    @Test
    fun showsTheCapturedPage() {
        val repository = ScanRepository(QuietLogger)
        val viewModel = DocumentPreviewViewModel(GetScanResultUseCase(repository))
        viewModel.initialise()
        assertNull(viewModel.bitmapLiveData.value)

        // A small bitmap is enough, because the test compares identity, not pixels.
        val image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        repository.capture = ScanCapture.Capture(ScanImpl(null, null, image, null, ScanType.DrivingLicence.Front, null))
        // The view model is initialised again to pick up the capture set after the first call.
        viewModel.initialise()
        assertSame(image, viewModel.bitmapLiveData.value)
    }
}
