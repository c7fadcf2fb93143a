/*
 * Checks FlowScreenRules.shouldShowVizConfirmation for a two-sided capture whose front has no face
 * image and whose back has one. The flow's confirmation, masking and face-image settings change in
 * turn between assertions, so the order of those assertions matters.
 */
package app.readid.helpers

import android.graphics.Bitmap
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.VIZResult
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlowScreenRulesTest {

    /**
     * One small bitmap serves as every page and face image in the test.
     */
    private val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

    @Test
    fun confirmationOfAMaskedCaptureNeedsTheCapturedSidesFaceImage() {
        val flow = VIZOnlyOnePageFlow().apply { setShouldShowVIZConfirmation(true) }
        val front = page(PageType.CNIS_FRONT, null)
        val back = page(PageType.CNIS_BACK, Feature(true, Feature.Result.PASSED, image))
        // Front and back go in the slots the constructor gives them, and every other part of the
        // result is null.
        val result = VIZResult(null, null, front, back, null, null, null, null, null)
        // With no masking, the front is confirmed even though it has no face image.
        assertTrue(FlowScreenRules.shouldShowVizConfirmation(flow, result, PageType.CNIS_FRONT))

        flow.shouldMaskPersonalData = true
        flow.vizConfirmationScreenConfiguration.shouldShowFaceImage = true
        // When the flow is masked and the face is shown, confirmation needs a face on the named
        // side, and only the back has one.
        assertFalse(FlowScreenRules.shouldShowVizConfirmation(flow, result, PageType.CNIS_FRONT))
        assertTrue(FlowScreenRules.shouldShowVizConfirmation(flow, result, PageType.CNIS_BACK))

        flow.setShouldShowVIZConfirmation(false)
        // Turning confirmation off wins over everything else, even for the side that has a face.
        assertFalse(FlowScreenRules.shouldShowVizConfirmation(flow, result, PageType.CNIS_BACK))
    }

    private fun page(pageType: PageType, face: Feature?) =
        CaptureResult(image, CaptureMode.AUTOMATIC, pageType, face, null, null, null, null, null, null)
}
