package spannable.link

import android.text.Spannable

/**
 * Creates link spannables from the current shared settings; a change affects only spannables
 * created afterwards.
 */
object LinkSpannableFactory : Spannable.Factory() {
    var linkifyEnabled = false

    var linkifyAllowed = false

    var linkColor: Int = 0

    override fun newSpannable(source: CharSequence): Spannable {
        return LinkSpannableString(source, linkifyEnabled, linkifyAllowed, linkColor)
    }
}
