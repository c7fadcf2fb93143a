/*
 * Uses fragment as lifecycle owner, so the listener goes when fragment is destroyed, and a later
 * registration for requestKey replaces it.
 */
package helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener

/** Listens, for as long as [fragment] is started, to the results its dialogs send under [requestKey]. */
fun registerListener(fragment: Fragment, requestKey: String, listener: FragmentResultListener) {
    fragment.parentFragmentManager.setFragmentResultListener(requestKey, fragment, listener)
}
