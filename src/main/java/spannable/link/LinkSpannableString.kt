package spannable.link

import android.text.SpannableString
import android.text.style.URLSpan
import androidx.annotation.ColorInt
import app.ui.util.StyledUrlSpan

/**
 * Replaces each URLSpan set on the text with a StyledUrlSpan that wraps it and carries the link
 * settings; all other spans are stored unchanged.
 */
class LinkSpannableString(
    charSequence: CharSequence?,
    private val linkifyEnabled: Boolean,
    private val linkifyAllowed: Boolean,
    @ColorInt private val linkColor: Int
) : SpannableString(charSequence) {
    override fun setSpan(what: Any, start: Int, end: Int, flags: Int) {
        // The original URLSpan is kept inside the wrapper, so its URL is still available.
        var span: Any = what
        if (what is URLSpan) {
            span = StyledUrlSpan(what, linkifyEnabled, linkifyAllowed, linkColor)
        }
        super.setSpan(span, start, end, flags)
    }
}
