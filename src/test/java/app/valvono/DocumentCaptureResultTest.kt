/*
 * Checks how DocumentCaptureResult crops a feature's rectangle from its 80 by 60 image, and how
 * its capture configuration maps to a page type. A rectangle running past the image is cut to the
 * image's bounds. A feature with no rectangle gives null, and so does a rectangle that starts at
 * the image's right edge, since nothing is left to crop.
 */
package app.valvono

import android.graphics.Bitmap
import app.readid.helpers.ResultMapper
import com.pelmelin.core.configuration.PageType
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentCaptureResultTest {

    @Test
    fun capturedPageCropsItsFeaturesToTheImageAndMapsToItsPageType() {
        val result = DocumentCaptureResult(
            CaptureMode.AUTOMATIC, RenriTixConfiguration.IDENTITY_CARD_TD1_BACK,
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), null, null, null, null, null, null, 1
        )

        // Rect(10, 20, 100, 50) is read as x, y, width, height. A width of 100 from x 10 is cut to
        // 80 − 10 = 70, and a height of 50 from y 20 is cut to 60 − 20 = 40.
        val mrz = result.extractFeature(Feature(true, Rect(10, 20, 100, 50), Feature.Result.PASSED))!!
        assertEquals(70 to 40, mrz.width to mrz.height)
        // A feature with no rectangle gives no crop, so the result is null.
        assertNull(result.extractFeature(Feature(true, null, Feature.Result.PASSED)))
        // The configuration kept on the result maps to the page type of the same name.
        assertEquals(PageType.IDENTITY_CARD_TD1_BACK, ResultMapper.toPageType(result.renriTixConfiguration))
    }

    @Test
    fun aFeatureOnTheImagesEdgeHasNoCrop() {
        val result = DocumentCaptureResult(
            CaptureMode.AUTOMATIC, RenriTixConfiguration.IDENTITY_CARD_TD1_BACK,
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), null, null, null, null, null, null, 1
        )

        // x is 80, equal to the image width, so clipping leaves zero columns and the result is
        // null rather than an empty bitmap.
        assertNull(result.extractFeature(Feature(true, Rect(80, 20, 10, 10), Feature.Result.PASSED)))
    }
}
