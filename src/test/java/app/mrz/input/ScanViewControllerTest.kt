/*
 * Inflates the passport status layout and binds its portrait and landscape copies of each control
 * into a PassportStatusBinding by hand. It then checks that ScanViewController, turned to
 * landscape, carries text and torch state over from the portrait copies and hides them. Because
 * the binding is built from the inflated views rather than through inflate, every id it names must
 * exist in the layout.
 */
package app.mrz.input

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.databinding.PassportStatusBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScanViewControllerTest {

    /**
     * This is an unchecked cast: a view of the wrong type fails only where the binding's
     * constructor receives it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> v(root: View, id: Int): T = root.findViewById<View>(id) as T

    @Test
    fun turningToLandscapeMovesTheControlsWithTheirTextAndTorchState() {
        // The AppCompat widgets in the layout need an AppCompat theme in order to inflate.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val root = LayoutInflater.from(context).inflate(R.layout.passport_status, null) as ConstraintLayout
        // Views are passed in the constructor's parameter order. Two views of the same type
        // swapped by mistake would still compile but bind the wrong way round.
        val binding = PassportStatusBinding(
            root, v(root, R.id.btnManualCaptureLandscape), v(root, R.id.btnManualCapturePortrait),
            v(root, R.id.ivBackLandscape), v(root, R.id.ivBackPortrait),
            v(root, R.id.ivManualInputLandscape), v(root, R.id.ivManualInputPortrait),
            v(root, R.id.llManualInputLandscape), v(root, R.id.llManualInputPortrait),
            v(root, R.id.llTorchLandscape), v(root, R.id.llTorchPortrait), v(root, R.id.ptStatus),
            v(root, R.id.tbTorchPortrait), v(root, R.id.tbTorchLandscape),
            v(root, R.id.tvDocumentPagePortrait), v(root, R.id.tvDocumentPageLandscape),
            v(root, R.id.tvTorchPortrait), v(root, R.id.tvTorchLandscape), v(root, R.id.vizCaptureView)
        )
        // Built with false and then turned. The text and torch state are set on the portrait views
        // before the turn, so the test can see them copied across.
        val layout = ScanViewController(binding, false)
        binding.tvDocumentPagePortrait.text = "Photograph the photo page"
        binding.tbTorchPortrait.isChecked = true

        layout.applyOrientation(true)

        assertTrue(layout.landscape)
        assertSame(binding.btnManualCaptureLandscape, layout.manualCaptureButton())
        assertEquals("Photograph the photo page", binding.tvDocumentPageLandscape.text.toString())
        assertEquals(View.VISIBLE, binding.tvDocumentPageLandscape.visibility)
        assertEquals(View.GONE, binding.tvDocumentPagePortrait.visibility)
        assertTrue(binding.tbTorchLandscape.isChecked)
        assertEquals(View.GONE, binding.tbTorchPortrait.visibility)
    }
}
