package app.ui.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A url span which draws its text with the given boldness, underline and color.
 */
class StyledUrlSpan(src: URLSpan, @JvmField val bold: Boolean, @JvmField val underline: Boolean, @JvmField val color: Int) : URLSpan(src.url) {
    override fun updateDrawState(ds: TextPaint) {
        // The default URL styling is applied first, so the typeface, underline and color set here
        // override it.
        super.updateDrawState(ds)
        ds.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        ds.isUnderlineText = underline
        ds.color = color
    }
}
