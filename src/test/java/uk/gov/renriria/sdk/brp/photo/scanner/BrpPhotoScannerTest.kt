package uk.gov.renriria.sdk.brp.photo.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scanner.ui.NavigationOptions
import scanner.ui.ScannerViewModel
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.startSdk

/**
 * The residence permit's photo and MRZ capture, from the SDK's start: the scanner launches the
 * capture, and the permit it reads leads to the photo confirmation, or its checks to their errors.
 */
@RunWith(RobolectricTestRunner::class)
class BrpPhotoScannerTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    /** Starts the residence permit journey, goes on to the capture and answers it with [permit]. */
    private fun answer(permit: VIZResult): Int? {
        val activity = startSdk(DocumentType.BRP)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        nav.navigate(R.id.fromBrpInstructionsToBrpPhotoScanner)
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        ReadIDData.setResult(permit)
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        return nav.currentDestination?.id
    }

    private fun permit(code: String, chip: NFCChipSupport = NFCChipSupport.SUPPORTED, names: String = "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"): VIZResult {
        val mrz = TD1Data(OCRResult(arrayOf("${code}UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", names), null, null, null, null))
        val back = CaptureResult(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), CaptureMode.AUTOMATIC, PageType.IDENTITY_CARD_TD1_BACK, null, null, null, null, null, null, null)
        return VIZResult(null, mrz, null, back, null, null, chip, null, null)
    }

    @Test
    fun aCapturedPermitGoesToItsConfirmation() {
        assertEquals(R.id.brpPhotoConfirmationFragment, answer(permit("IR")))
    }

    /** The permit's checks: its document code (IR, or CR as the BRC feature is on) and its holder's given names. */
    @Test
    fun thePermitsCodeAndNamesAreChecked() {
        val scanner = startSdk(DocumentType.NFC_PASSPORT).componentViewModel<ScannerViewModel>()
        fun check(permit: VIZResult): Any? {
            ReadIDData.setResult(permit)
            scanner.handleScanResult(ActivityResult(Activity.RESULT_OK, Intent()))
            return scanner.navigationOptionEvent.value
        }
        assertEquals(NavigationOptions.NAVIGATE_TO_REJECTED_DOCUMENTS, check(permit("ID")))
        assertEquals(NavigationOptions.NAVIGATE_TO_LOADING_WITH_BRP_PROGRESS, check(permit("CR")))
        assertEquals(NavigationOptions.NAVIGATE_TO_VERIFICATION_ERROR, check(permit("IR", names = "ERIKSSON<<A<<<<<<<<<<<<<<<<<<<")))
    }

    @Test
    fun aPermitWithoutAChipCantBeUsed() {
        assertEquals(R.id.brpPhotoIDErrorFragment, answer(permit("IR", NFCChipSupport.NO_NFC_CHIP)))
    }
}
