package app.databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelmelin.mrz.components.ProgressTextView
import com.pelmelin.mrz.components.VerticalTextView
import nl.galtatia.ocr.vizcapture.api.VIZCaptureView

/** The capture screen's views: each control once for portrait and once, turned, for landscape. */
class PassportStatusBinding(
    val root: ConstraintLayout,
    val btnManualCaptureLandscape: Button,
    val btnManualCapturePortrait: Button,
    val ivBackLandscape: ImageView,
    val ivBackPortrait: ImageView,
    val ivManualInputLandscape: ImageView,
    val ivManualInputPortrait: ImageView,
    val llManualInputLandscape: LinearLayout,
    val llManualInputPortrait: LinearLayout,
    val llTorchLandscape: LinearLayout,
    val llTorchPortrait: LinearLayout,
    val ptStatus: ProgressTextView,
    val tbTorchPortrait: ToggleButton,
    val tbTorchLandscape: ToggleButton,
    val tvDocumentPagePortrait: TextView,
    val tvDocumentPageLandscape: VerticalTextView,
    val tvTorchPortrait: TextView,
    val tvTorchLandscape: VerticalTextView,
    val vizCaptureView: VIZCaptureView
)
