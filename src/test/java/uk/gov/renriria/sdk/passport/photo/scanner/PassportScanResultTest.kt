package uk.gov.renriria.sdk.passport.photo.scanner

import accesskey.AccessKeyRepository
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import app.repository2.JourneyStateRepository
import app.sdk.callbacks.SummaryReadIdLogger
import app.session2.TokenRepository
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import network.abort.QuietLogger
import nfc.flow.NfcFlowCoordinator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import passport.PassportScanHolder
import passport.PassportScanLogger
import passportscan.PassportScanViewModel
import photoscanner.PassportOption
import repository.DocumentRepository
import scan.ScanImpl
import scan2.ScanRepository
import sessionusecases.SetScanResultUseCase
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * The passport photo scanner's answer from the capture, as the component joins its view model: a
 * captured data page is kept for the session, a cancelled capture goes back, a failed one is an
 * error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PassportScanResultTest {
    private val context = RuntimeEnvironment.getApplication()
    private val documents = DocumentRepository(QuietLogger)
    private val scans = ScanRepository(QuietLogger)
    private val scanner = NfcFlowCoordinator(
        context, QuietLogger, documents, TokenRepository(QuietLogger), JourneyStateRepository(QuietLogger),
        TokenRepository(QuietLogger), SummaryReadIdLogger(QuietLogger), AccessKeyRepository(AccessKeyRepository.Credentials(null)),
    )
    private val viewModel = PassportScanViewModel(
        PassportScanLogger(QuietLogger, scanner), PassportScanHolder(scanner), SetScanResultUseCase(scans), QuietLogger,
    )

    @Before
    fun reset() = ReadIDUI.clearAllData()

    @Test
    fun aCapturedPageIsKept() {
        val page = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        val key = ICAONFCAccessKey("P1234567", "900101", "300101", DocumentType.PASSPORT)
        val capture = CaptureResult(page, CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT, null, null, null, null, null, null, null)
        ReadIDData.setResult(VIZResult(null, null, capture, null, key, null, null, null, null))

        viewModel.onActivityResult(ActivityResult(Activity.RESULT_OK, Intent()))

        assertEquals(PassportOption.Captured, viewModel.enableNavMenu.value)
        val scan = (scans.capture as ScanCapture.Capture).scan as ScanImpl
        assertSame(page, scan.image)
        assertEquals(ScanType.Passport.Photo, scan.scanType)
        assertSame(key, documents.accessKey)
    }

    @Test
    fun aCancelledCaptureGoesBackAndAFailedOneIsAnError() {
        ReadIDData.setFailure(Failure(FailureReason.USER_CANCELLED, Screen.VIZ_SCAN, 0))
        viewModel.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(PassportOption.Back, viewModel.enableNavMenu.value)

        ReadIDData.setFailure(Failure(FailureReason.SESSION_EXPIRED, Screen.VIZ_SCAN, 0))
        viewModel.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(PassportOption.Error("SESSION_EXPIRED"), viewModel.enableNavMenu.value)

        // An answer without a captured page stores nothing.
        viewModel.onActivityResult(ActivityResult(Activity.RESULT_OK, Intent()))
        assertEquals(PassportOption.Error("No capture"), viewModel.enableNavMenu.value)
        assertEquals(ScanCapture.Uncaptured, scans.capture)
    }
}
