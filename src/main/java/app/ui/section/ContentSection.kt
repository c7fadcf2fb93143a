/*
 * Carries the content and styling for one text section: a list of resources plus optional color,
 * alignment and line limit, with modifiers for the section, its inner column, heading and text.
 */
package app.ui.section

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import styles.TextStyleParameters
import theme.Dimens

data class ContentSection(
    val resource: List<Any>,
    val color: Color? = null,
    val headingSize: TextStyleParameters = TextStyleParameters(1),
    val textAlign: TextAlign? = null,
    val modifier: Modifier = Modifier,
    val internalColumnModifier: Modifier = Modifier.padding(bottom = Dimens.CORNER_MEDIUM.dp),
    val maxLines: Int? = 3,
    val headingModifier: Modifier = Modifier.fillMaxWidth(),
    val textModifier: Modifier = Modifier.fillMaxWidth(),
) {
    /**
     * Prints only the class name, so sections with different content print alike; equality still
     * compares every field as a data class.
     */
    override fun toString(): String = ContentSection::class.java.simpleName
}
