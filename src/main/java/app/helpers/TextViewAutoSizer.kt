package app.helpers

import android.util.TypedValue
import android.widget.TextView

fun TextView.autoSizeText() {
    // Before layout, width is 0, so any non-empty text goes into the shrinking search.
    val contentWidth = width - paddingStart - paddingEnd
    val contentText = text.toString().trim()
    val fullTextWidth: Float = paint.measureText(contentText)

    if (fullTextWidth <= contentWidth) {
        // it's fine actually
        return
    }

    // okay, we have to make the text smaller

    var containerWidth: Float = contentWidth.toFloat()

    var max = textSize
    var min = 0f
    var mid: Float

    // binary search for the largest text size that still fits
    while (max - min > 1f) {
        mid = (max + min) / 2
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mid)
        if (paint.measureText(contentText) <= containerWidth) {
            min = mid
        } else {
            max = mid
        }
    }

    // Applies min because the last mid tried may not have fit.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, min)
}
