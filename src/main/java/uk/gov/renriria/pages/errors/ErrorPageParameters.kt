package uk.gov.renriria.pages.errors

import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.information.InformationParameters

/**
 * An error page: its icon and text, a primary button and an optional secondary one.
 */
data class ErrorPageParameters(
    val primaryButtonParameters: ButtonParameters,
    val information: InformationParameters,
    val secondaryButtonParameters: ButtonParameters? = null,
)
