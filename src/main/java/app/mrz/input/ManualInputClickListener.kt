package app.mrz.input

import android.view.View
import app.readid.helpers.ViewUtils

/**
 * Click handler used by [ManualMrzInputFragment].
 *
 * Mode 0 reports the focused field and hides the keyboard; any other mode appends
 * the filler text to the date of birth field.
 */
class ManualInputClickListener(
    private val owner: ManualMrzInputFragment,
    private val mode: Int,
) : View.OnClickListener {

    /**
     * Mode 0 is the root-view tap and any other mode is the button, as wired in
     * ManualMrzInputFragment.onViewCreated.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val focused = owner.activity?.currentFocus
                if (focused != null) {
                    // Mask 0x04 clears only the third flag that dispatchFieldAction derives.
                    owner.dispatchFieldAction(focused, 0x04)
                }
                ViewUtils.hideKeyboard(view)
            }
            else -> {
                // Appends the filler text to the date of birth as long as it stays within six characters
                val dobField = owner.binding!!.etDateOfBirth
                // Focus is taken only when no accessibility service is running, so a screen
                // reader's focus is left where it is.
                if (!dobField.hasFocus() && !owner.isAccessibilityServiceEnabled()) {
                    owner.binding!!.etDateOfBirth.requestFocus()
                }
                val current = owner.binding!!.etDateOfBirth.text.toString() + owner.fillerChar
                // A result over six characters is dropped, leaving the field unchanged and nothing
                // announced. With a one-character filler, five existing characters become six and
                // are kept, while six would become seven and are dropped.
                if (current.length <= 6) {
                    owner.binding!!.etDateOfBirth.apply {
                        setText(current)
                        setSelection(current.length)
                    }
                    owner.announceFieldError(owner.binding!!.etDateOfBirth)
                }
            }
        }
    }
}
