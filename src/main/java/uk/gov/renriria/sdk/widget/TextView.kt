package uk.gov.renriria.sdk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import spannable.link.LinkSpannableFactory
import theme.IconResources2
import uk.gov.renriria.sdk.R

/**
 * `TextView` that reads its link settings (whether linkifying is allowed, whether it is enabled,
 * and the link color) from styled attributes, falling back to resource defaults, and applies them
 * to the shared [LinkSpannableFactory].
 *
 * @see LinkSpannableFactory
 */
class TextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(
	context,
	attrs,
	android.R.attr.textViewStyle
) {
	init {
		val typedArray = context.obtainStyledAttributes(attrs, IconResources2.ICON_IDS)
		// Indices are positions in IconResources2.ICON_IDS: 0 allowed, 2 enabled, 1 color; each
		// falls back to its resource default.
		val linkifyAllowed = typedArray.getBoolean(0, context.resources.getBoolean(R.bool.linkifyAllowed))
		val linkifyEnabled = typedArray.getBoolean(2, context.resources.getBoolean(R.bool.linkifyEnabled))
		val linkColor = typedArray.getColor(1, context.resources.getColor(R.color.cornflower_blue_link, context.theme))
		typedArray.recycle()

		// These fields are shared, so each new instance overwrites them for every view using the
		// factory.
		LinkSpannableFactory.linkifyAllowed = linkifyAllowed
		LinkSpannableFactory.linkifyEnabled = linkifyEnabled
		LinkSpannableFactory.linkColor = linkColor

		setSpannableFactory(LinkSpannableFactory)
	}
}
