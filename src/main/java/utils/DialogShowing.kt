package utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Whether a dialog fragment that this manager holds is on screen, so that a screen shows its
 * waiting dialog only once.
 */
fun FragmentManager.isDialogShowing(): Boolean =
    fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
