/*
 * Keeps one set of capture-screen controls showing by copying state from the views of one
 * orientation to their twins in the other, then hiding the source views. The constructor applies
 * the starting orientation at once, so from construction on each portrait/landscape pair has its
 * source side GONE. applyOrientation copies text, content description, visibility and the torch's
 * checked state, then gives the capture view the manual-capture button of the new side.
 * moveVisibility and moveText are the shared copy steps. clearLandscape changes only the flag, so
 * the views match it again only after applyOrientation runs.
 */
package app.mrz.input

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.databinding.PassportStatusBinding

/**
 * The capture screen's layout in one orientation: each control shows on its portrait or its
 * landscape side (moved here from the merged app.dispatch.ScanViewController, whose view-binding
 * role it was).
 */
class ScanViewController(val binding: PassportStatusBinding, landscape: Boolean) {

    /**
     * The setter is private, so only applyOrientation and clearLandscape change it, and
     * manualCaptureButton reads it.
     */
    var landscape: Boolean = landscape
        private set

    init {
        applyOrientation(landscape)
    }

    /** Returns the manual capture button for the current orientation. */
    fun manualCaptureButton(): Button {
        // For example, after applyOrientation(true) this is btnManualCaptureLandscape, and after
        // clearLandscape it is the portrait button even if the landscape views are showing.
        return if (landscape) binding.btnManualCaptureLandscape else binding.btnManualCapturePortrait
    }

    /** Moves the controls to the landscape or portrait views. */
    fun applyOrientation(landscape: Boolean) {
        // landscape is updated first so that manualCaptureButton at the end returns the button for
        // the new orientation.
        this.landscape = landscape
        // Each view is read into a local once, and the two branches below mirror each other with
        // portrait and landscape swapped.
        val holder = binding
        val tvTorchLandscape = holder.tvTorchLandscape
        val tvTorchPortrait = holder.tvTorchPortrait
        val tbTorchLandscape = holder.tbTorchLandscape
        val tbTorchPortrait = holder.tbTorchPortrait
        val llTorchLandscape = holder.llTorchLandscape
        val llTorchPortrait = holder.llTorchPortrait
        val llManualInputLandscape = holder.llManualInputLandscape
        val llManualInputPortrait = holder.llManualInputPortrait
        val btnManualCaptureLandscape = holder.btnManualCaptureLandscape
        val btnManualCapturePortrait = holder.btnManualCapturePortrait
        val tvDocumentPageLandscape = holder.tvDocumentPageLandscape
        val tvDocumentPagePortrait = holder.tvDocumentPagePortrait
        val ivBackLandscape = holder.ivBackLandscape
        val ivBackPortrait = holder.ivBackPortrait
        // With true, every portrait control is the source, so all portrait views end GONE and each
        // landscape view shows only if its twin was visible.
        if (landscape) {
            moveVisibility(ivBackPortrait, ivBackLandscape)
            moveText(tvDocumentPagePortrait, tvDocumentPageLandscape)
            // A Button is a TextView, so its label moves the same way as the plain text views.
            moveText(btnManualCapturePortrait, btnManualCaptureLandscape)
            moveVisibility(llManualInputPortrait, llManualInputLandscape)
            moveVisibility(llTorchPortrait, llTorchLandscape)
            // The checked state is copied before the source toggle is hidden, so the torch state
            // carries across the orientation change.
            tbTorchLandscape.isChecked = tbTorchPortrait.isChecked
            moveVisibility(tbTorchPortrait, tbTorchLandscape)
            moveText(tvTorchPortrait, tvTorchLandscape)
        } else {
            moveVisibility(ivBackLandscape, ivBackPortrait)
            moveText(tvDocumentPageLandscape, tvDocumentPagePortrait)
            moveText(btnManualCaptureLandscape, btnManualCapturePortrait)
            moveVisibility(llManualInputLandscape, llManualInputPortrait)
            moveVisibility(llTorchLandscape, llTorchPortrait)
            // The same copy-before-hide order as in the landscape branch keeps the torch state in
            // the portrait direction.
            tbTorchPortrait.isChecked = tbTorchLandscape.isChecked
            moveVisibility(tbTorchLandscape, tbTorchPortrait)
            moveText(tvTorchLandscape, tvTorchPortrait)
        }
        // This must run after the views are moved and marked is set, so the overlay receives the
        // now visible button.
        holder.vizCaptureView.setManualCaptureButton(manualCaptureButton())
    }

    /** Resets [landscape]. */
    fun clearLandscape() {
        // Only the flag is reset. The views are not moved, but manualCaptureButton now returns the
        // portrait button.
        landscape = false
    }
    companion object {
        /** Shows [ref] only if [src] is visible, copies the content description and hides [src]. */
        @JvmStatic
        fun moveVisibility(src: View, ref: View) {
            // 0 is View.VISIBLE and 8 is View.GONE. Any state other than visible, INVISIBLE
            // included, makes ref GONE. src always ends up GONE.
            ref.visibility = if (src.visibility != 0) 8 else 0
            // The content description follows the control, so accessibility services describe the
            // visible view the same way.
            ref.contentDescription = src.contentDescription
            // This must come after ref's visibility is computed: if src were made GONE first, ref
            // would always be made GONE as well.
            src.visibility = 8
        }

        /** Copies text from [src] to [ref] and propagates visibility via [moveVisibility]. */
        @JvmStatic
        fun moveText(src: TextView, ref: TextView) {
            // The text is copied before visibility moves, because moveVisibility hides src.
            ref.text = src.text
            moveVisibility(src, ref)
        }
    }
}
