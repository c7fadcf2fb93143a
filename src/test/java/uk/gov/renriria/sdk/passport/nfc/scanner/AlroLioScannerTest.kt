package uk.gov.renriria.sdk.passport.nfc.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.readid.nfc.ChipIsoDep
import app.readid.nfc.chipWithFace
import app.readid.nfc.openReadIdSession
import app.readid.nfc.readChipFor
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import vendor.VendorServer
import com.pelmelin.core.configuration.DocumentType as ChipDocumentType

/**
 * The passport journey's chip step: the data page's capture hands on the chip's access key (from its MRZ) and the
 * ReadID session; the chip read then opens the reader's screens, which read the passport's chip, and goes on to
 * the chip's confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChipIsoDep::class])
class AlroLioScannerTest {
    private val server = VendorServer().start()

    @After
    fun clear() {
        server.stop()
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    @Test
    fun theCapturedPassportsChipIsReadAndGoesToItsConfirmation() {
        val mrz = MRZInfo("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10")
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        nav.navigate(ActionOnlyNavDirections(R.id.action_passportPhotoInstructionsFragment_to_passportPhotoCaptureFragment))
        shadowOf(Looper.getMainLooper()).idle()
        val capture = shadowOf(activity).nextStartedActivityForResult
        val page = CaptureResult(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT, null, null, null, null, null, null, null)
        val key = ICAONFCAccessKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry, ChipDocumentType.PASSPORT)
        ReadIDData.setResult(VIZResult(openReadIdSession(server), null, page, null, key, null, NFCChipSupport.SUPPORTED, null, null))
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        nav.navigate(R.id.passport_nfc_navigation)
        nav.navigate(R.id.fromNfcInstructionsToScanner)
        shadowOf(Looper.getMainLooper()).idle()

        readChipFor(activity, chipWithFace(mrz))

        assertEquals(R.id.passportChipInfoConfirmationFragment, nav.currentDestination?.id)
    }
}
