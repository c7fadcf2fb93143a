package app.helpers

import androidx.fragment.app.y_2

/** Calls [y_2.s] only if the Fragment is currently visible. */
fun y_2.refreshIfVisible() {
    // Nothing runs while isVisible is false. The call is skipped, not deferred.
    if (isVisible) s()
}
