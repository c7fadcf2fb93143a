package app.ui.section

import D0.n_2
import app.text.TextStyleParameters
import app.typography.HeadingSize
import e1.G_2
import o1.k_2
import theme.Dimens
import w0.j_2
import w0.m_2

internal data class ContentSection(
    val resource: List<Any>,
    val color: n_2? = null,
    val headingSize: HeadingSize = TextStyleParameters(1),
    val textAlign: G_2? = null,
    val modifier: m_2 = j_2.a,
    val internalColumnModifier: m_2 = androidx.compose.foundation.layout.a_2
        .e(j_2.a, 0.0f, 0.0f, 0.0f, Dimens.CORNER_MEDIUM, 7),
    val maxLines: k_2? = k_2(3),
    val headingModifier: m_2 = androidx.compose.foundation.layout.b_2.a,
    val textModifier: m_2 = androidx.compose.foundation.layout.b_2.a,
) {
    /**
     * Prints the class name only, never field values; equals, hashCode and copy still cover all
     * ten properties.
     */
    override fun toString(): String = ContentSection::class.java.simpleName
}
