package uk.gov.ui.components.images.icon

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An icon as resources: its drawable and an optional content description.
 */
data class IconResources(
    @DrawableRes val image: Int,
    @StringRes val description: Int? = null,
)
