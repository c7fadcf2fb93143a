package app.dispatch2

import androidx.compose.foundation.text.modifiers.TextStringSimpleElement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.log.cerror
import app.textlayout.TextLayoutCallback
import app.textlocal.LocalTextRegistry
import app.textmeasure.TextMeasurePolicy

/**
 * Lays out [text] through a [TextStringSimpleElement] attached to [modifier].
 *
 * @param text: The text to be displayed
 * @param modifier: Modifier(s) that you'd like to apply to text
 * @param style: The style configuration, such as font and color, for the text
 * @param overflow: How visual overflow should be handled.
 * @param softWrap: Whether the text should break at a soft line breaks.
 * @param maxLines: Maximum number of lines, greater than zero.
 * @param minLines: Minimum number of lines, greater than zero and not above [maxLines].
 * @param color: Optional producer of the text color.
 */
@Composable
fun BasicTextLayout(
    text: String,
    modifier: Modifier,
    style: TextStyle,
    onTextLayout: TextLayoutCallback,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    color: ColorProducer?,
) {
    if (minLines <= 0 || maxLines <= 0) {
        cerror("both minLines $minLines and maxLines $maxLines must be greater than zero")
    }
    if (minLines > maxLines) {
        cerror("minLines $minLines must be less than or equal to maxLines $maxLines")
    }

    // A text registry provided in the composition is not supported here.
    if (LocalTextRegistry.current != null) {
        // Any non-null LocalTextRegistry stops here, so layout runs only when none is provided.
        throw ClassCastException()
    }

    // minLines and maxLines are checked above before they reach the element.
    val modifiers = modifier.then(
        TextStringSimpleElement(
            text,
            style,
            LocalFontFamilyResolver.current,
            overflow,
            softWrap,
            maxLines,
            minLines,
            color
        )
    )
    // The layout has no children. The element in modifiers sizes and draws the text, and
    // TextMeasurePolicy is the measure policy.
    Layout(modifiers, TextMeasurePolicy)
}

/**
 * Same as BasicTextLayout, except that color defaults to null.
 */
@Composable
fun BasicTextLayoutWithDefaults(
    text: String,
    modifier: Modifier,
    style: TextStyle,
    onTextLayout: TextLayoutCallback,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    color: ColorProducer? = null,
) {
    BasicTextLayout(
        text,
        modifier,
        style,
        onTextLayout,
        overflow,
        softWrap,
        maxLines,
        minLines,
        color
    )
}
