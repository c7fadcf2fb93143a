/*
 * Checks shouldShowResult for an NFC-only flow whose data mode is NONE, so only a face image can
 * make the result screen worth showing. A bitmap in the result's second slot counts, but one in
 * the third slot does not. Turning the face image setting off hides the screen even when a face is
 * present.
 */
package app.dispatch2

import android.graphics.Bitmap
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NfcResultTest {

    @Test
    fun withoutDataToShowTheResultScreenShowsOnlyTheChipsFaceImage() {
        val flow = NFCOnlyFlow(null, null)
        flow.nfcResultScreenConfiguration.nfcResultDataMode = NFCResultDataMode.NONE
        val face = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        assertTrue(shouldShowResult(flow, null, NFCResult(null, face, null)))
        assertFalse(shouldShowResult(flow, null, NFCResult(null, null, face)))
        flow.nfcResultScreenConfiguration.setShouldShowFaceImage(false)
        assertFalse(shouldShowResult(flow, null, NFCResult(null, face, null)))
    }
}
