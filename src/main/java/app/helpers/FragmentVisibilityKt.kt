package app.helpers

import androidx.fragment.app.DialogFragment

/** Dismisses the dialog only if it is currently visible. */
fun DialogFragment.refreshIfVisible() {
    // Nothing runs while isVisible is false. The call is skipped, not deferred.
    if (isVisible) dismiss()
}
