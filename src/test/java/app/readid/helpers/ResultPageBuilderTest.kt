/*
 * Checks the MRZ field rows that ResultPageBuilder adds to a result list. Masking replaces the
 * text and drops the field image, the worst of several verdicts picks the text colour, and an
 * empty value adds no row. JUnit builds a fresh flow with field images turned on for each test,
 * and each test then changes it further.
 */
package app.readid.helpers

import android.graphics.Bitmap
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.utils.Correctness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The VIZ result page's MRZ field rows, as the result view model adds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResultPageBuilderTest {
    private val fieldImage = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888)
    private val flow = VIZOnlyOnePageFlow().apply { vizResultScreenConfiguration.shouldShowMRZFieldImages = true }

    @Test
    fun maskedFlowHidesTheFieldsTextAndImageAndTheWorstVerdictColoursIt() {
        flow.shouldMaskPersonalData = true
        val results = ArrayList<Any>()
        // Of CORRECT, ERROR and WARNING the worst is ERROR, which later gives the row ERROR_COLOR.
        val worst = ResultPageBuilder.worstCorrectness(Correctness.CORRECT, Correctness.ERROR, Correctness.WARNING)

        ResultPageBuilder.addMaskedMrzLabel(results, flow, R.string.code_field_error, "X12<4", fieldImage, worst)

        val row = results.single() as ResultPageMrzLabelText
        // Every character except the filler < becomes *, so X12<4 gives ***<*.
        assertEquals("***<*", row.value)
        assertNull(row.bitmap)
        assertEquals(UIResources.ReadIDColor.ERROR_COLOR, row.textColor)
    }

    @Test
    fun unmaskedFlowShowsTheFieldImageAndAnEmptyFieldAddsNoRow() {
        val results = ArrayList<Any>()

        // The flow is unmasked, so the masked-label call shows the value and the image as they
        // are.
        ResultPageBuilder.addMaskedMrzLabel(results, flow, R.string.code_field_error, "X12<4", fieldImage, Correctness.CORRECT)
        // An empty value adds no row, so single() finds only the row added on the line above.
        ResultPageBuilder.addMrzLabelText(results, flow, R.string.date_of_birth_field_error, "", fieldImage, Correctness.CORRECT)

        val row = results.single() as ResultPageMrzLabelText
        assertEquals("X12<4", row.value)
        assertSame(fieldImage, row.bitmap)
        assertEquals(UIResources.ReadIDColor.TEXT_COLOR, row.textColor)
        // With field images turned off afterwards, a newly added row gets no bitmap, whatever its
        // verdict.
        flow.vizResultScreenConfiguration.shouldShowMRZFieldImages = false
        ResultPageBuilder.addMrzLabelText(results, flow, R.string.code_field_error, "X1", fieldImage, Correctness.WARNING)
        assertNull((results.last() as ResultPageMrzLabelText).bitmap)
    }
}
