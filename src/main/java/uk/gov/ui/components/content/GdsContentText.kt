package uk.gov.ui.components.content

import androidx.annotation.StringRes

/**
 * A block of a page's text.
 */
sealed class GdsContentText {
    /**
     * Paragraphs given as text, under an optional heading given as a string resource.
     */
    data class GdsContentTextString(
        val strings: ArrayList<String>,
        @StringRes val subTitle: Int? = null,
    ) : GdsContentText()
}
