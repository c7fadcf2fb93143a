package text.field

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange

/**
 * Text input state: the annotated [text], a [selection] kept inside the bounds of the text,
 * and a [composition] range.
 */
class TextFieldValue(
    val text: AnnotatedString,
    selection: TextRange
) {
    // Both ends of the selection are clamped to [0, text.length]; an in-range selection is kept as given.
    val selection: TextRange = run {
        val length = text.length
        val start = selection.start.coerceIn(0, length)
        val end = selection.end.coerceIn(0, length)
        // For a text of length 5, a selection of (-1, 9) becomes (0, 5), and a reversed range such
        // as (4, 1) stays reversed.
        if (start != selection.start || end != selection.end) TextRange(start, end) else selection
    }

    /**
     * Always null here, so two values never differ on composition in equals or hashCode.
     */
    val composition: TextRange? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextFieldValue) return false

        return this.selection == other.selection &&
            this.composition == other.composition &&
            this.text == other.text
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + (composition?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TextFieldValue(" +
            "text='$text', " +
            "selection=$selection, " +
            "composition=$composition" +
            ")"
    }
}
