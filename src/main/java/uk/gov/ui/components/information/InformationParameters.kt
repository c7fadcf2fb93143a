package uk.gov.ui.components.information

import app.icon.IconParameters
import app.ui.section.ContentSection

/**
 * The informative part of a page: an icon above its text.
 */
data class InformationParameters(
    val content: ContentSection,
    val icon: IconParameters,
)
