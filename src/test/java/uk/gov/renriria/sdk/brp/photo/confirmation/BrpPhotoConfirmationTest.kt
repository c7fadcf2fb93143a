package uk.gov.renriria.sdk.brp.photo.confirmation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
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
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The residence permit's photo confirmation in the SDK activity, after the capture: it shows the
 * captured permit, and continuing goes on to the chip instructions.
 */
@RunWith(RobolectricTestRunner::class)
class BrpPhotoConfirmationTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    @Test
    fun showsTheCapturedPermitAndContinueGoesOnToTheChipInstructions() {
        val activity = startSdk(DocumentType.BRP)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val nav = host.navController
        nav.navigate(R.id.fromBrpInstructionsToBrpPhotoScanner)
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        val photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        val mrz = TD1Data(OCRResult(arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"), null, null, null, null))
        val back = CaptureResult(photo, CaptureMode.AUTOMATIC, PageType.IDENTITY_CARD_TD1_BACK, null, null, null, null, null, null, null)
        ReadIDData.setResult(VIZResult(null, mrz, null, back, null, null, NFCChipSupport.SUPPORTED, null, null))
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()

        // fragment_photo_confirmation: a title, the photo, a hint and the continue button.
        val screen = host.childFragmentManager.fragments.filterIsInstance<BrpPhotoConfirmationFragment>().single()
        val content = (screen.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        assertSame(photo, ((content.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap)

        content.getChildAt(3).performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }

        assertEquals(R.id.brpNfcInstructionsFragment, nav.currentDestination?.id)
    }
}
