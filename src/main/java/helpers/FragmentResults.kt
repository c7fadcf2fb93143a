package helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.setFragmentResultListener

/**
 * Hands the result a dialog reports under [requestKey] (the button it was closed with) to
 * [listener], for as long as [fragment] lives.
 */
fun listenForButtonResult(fragment: Fragment, requestKey: String, listener: FragmentResultListener) =
    fragment.setFragmentResultListener(requestKey) { key, result -> listener.onFragmentResult(key, result) }
