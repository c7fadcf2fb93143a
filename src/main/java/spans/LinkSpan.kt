/*
 * A ClickableSpan whose tap is handed to a Kotlin lambda.
 */
package spans

import android.view.View
import android.text.style.ClickableSpan

/**
 * A link inside a text: drawn as a link (the theme's link colour, underlined) and a tap runs
 * [onClick]. [linkAppearance] is the theme's link appearance attribute value.
 */
class LinkSpan(val linkAppearance: Int, private val onClick: () -> Unit) : ClickableSpan() {
    /**
     * The tapped view is ignored; only the stored lambda runs.
     */
    override fun onClick(widget: View) = onClick()
}
