/*
 * Turns each string into a SpannableString with one BulletSpan over its full length, sized from
 * the system display density and coloured from a resolved theme attribute, then assigns each span
 * to the text view at the same index. If the two lists differ in size, no text view is changed.
 */
package app.helpers

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.TypedValue
import android.widget.TextView
import app.databinding.DataBindingInflater

fun applyBulletSpans(binding: DataBindingInflater, texts: List<String>, textViews: List<TextView>) {
    // The radius is 20 scaled by density, for example 40 at density 2.0, then truncated to an Int
    // for the span.
    val bulletRadius = 20 * Resources.getSystem().displayMetrics.density
    val spannableItems =
        texts.map { item ->
            val spannable = SpannableString(item)
            val primaryColor = TypedValue()
            binding.root.context.theme.resolveAttribute(2130968875, primaryColor, true)
            spannable.setSpan(
                BulletSpan(bulletRadius.toInt(), primaryColor.data, 8),
                0,
                item.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannable
        }
    if (spannableItems.size == textViews.size) {
        spannableItems.forEachIndexed { index, span -> textViews[index].text = span }
    }
}
